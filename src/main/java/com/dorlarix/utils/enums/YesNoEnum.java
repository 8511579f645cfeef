package com.dorlarix.utils.enums;

/**
 * Used for display values of Yes No.
 */
public enum YesNoEnum implements IPercEnum {
    /** Yes. */
    Yes("Yes", true),
    /** NO. */
    No("No", false);

    /** The text. */
    private String text;

    /** The boolean value. */
    private boolean booleanValue;

    /**
     * Create a new YesNoEnum.
     *
     * @param text the text
     * @param booleanValue the boolean value
     */
    private YesNoEnum(final String text, final boolean booleanValue) {
        this.text = text;
        this.booleanValue = booleanValue;
    }

    /**
     * Get the text for this enum.
     *
     * @return the text
     */
    @Override
    public String getText() {
        return text;
    }

    /**
     * Get the boolean value.
     *
     * @return the boolean value
     */
    public boolean getBooleanValue() {
        return booleanValue;
    }

    /**
     * Gets the display values.
     *
     * @return the display values
     */
    public static String[] getDisplayValues() {
        return EnumUtils.getDisplayValues(YesNoEnum.class);
    }

    /**
     * Gets the value of.
     *
     * @param input
     *            the input string
     * @return the matching YesNoEnum, or null if none matches
     */
    public static YesNoEnum getValueOf(final String input) {
        YesNoEnum yesNo = EnumUtils.getValueOf(YesNoEnum.class, input);
        if (yesNo == null) {
            // The "true" and "false" fallback, ignoring case, is tried only after the name and
            // text lookup fails. Any other unmatched input returns null.
            if ("true".equalsIgnoreCase(input)) {
                yesNo = YesNoEnum.Yes;
            }
            else if ("false".equalsIgnoreCase(input)) {
                yesNo = YesNoEnum.No;
            }
        }
        return yesNo;
    }

    /**
     * From a boolean value
     *
     * @param bool the bool
     * @return the value of
     */
    public static YesNoEnum getValueOf(final boolean bool) {
        // true maps to Yes and false to No, matching each constant's booleanValue.
        return (bool) ? Yes : No;
    }
}
