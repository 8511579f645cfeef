package com.dorlarix.utils.enums;

/**
 * Used for display values of On Off.
 */
public enum OnOffEnum implements IPercEnum {
    /** On. */
    On("On"),
    /** Off. */
    Off("Off");

    /** The text. */
    private String text;

    /**
     * Create a new OnOffEnum.
     * 
     * @param text
     *            the text
     */
    private OnOffEnum(final String text) {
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
        return EnumUtils.getDisplayValues(OnOffEnum.class);
    }

    /**
     * Gets the value of.
     * 
     * @param input
     *            the input string
     * @return the matching OnOffEnum, or null if none matches
     */
    public static OnOffEnum getValueOf(final String input) {
        // Returns null when the input matches neither a constant name nor a display text, so
        // callers must handle that, unlike OnOffStatusEnum, which falls back to UNKNOWN.
        return EnumUtils.getValueOf(OnOffEnum.class, input);
    }
}
