package com.dorlarix.utils.enums;

/**
 * Used for display values of On Off or Error to represent a status.
 */
public enum OnOffStatusEnum implements IPercEnum {
    /** On. */
    ON("On"),
    /** Off. */
    OFF("Off"),
    /** Error. */
    ERROR("Error"),
    /** Unknown. */
    UNKNOWN("Unknown");

    /** The text. */
    private String text;

    /**
     * Create a new OnOffStatusEnum.
     * 
     * @param text
     *            the text
     */
    private OnOffStatusEnum(final String text) {
        this.text = text;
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
     * Gets the display values.
     *
     * @return the display values
     */
    public static String[] getDisplayValues() {
        return EnumUtils.getDisplayValues(OnOffStatusEnum.class);
    }

    /**
     * Gets the value of.
     * 
     * @param input
     *            the input string
     * @return the matching OnOffStatusEnum, or UNKNOWN if none matches
     */
    public static OnOffStatusEnum getValueOf(final String input) {
        OnOffStatusEnum status = EnumUtils.getValueOf(OnOffStatusEnum.class, input);
        // Unmatched input maps to UNKNOWN, so this method never returns null. UNKNOWN is also
        // among the display values, so it can be chosen directly.
        if (status == null) {
            status = UNKNOWN;
        }
        return status;
    }
}
