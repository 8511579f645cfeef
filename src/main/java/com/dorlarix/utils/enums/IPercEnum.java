package com.dorlarix.utils.enums;

/**
 * Perc implementation of enumerated values.
 */
public interface IPercEnum {

    /**
     * Name.
     *
     * @return the string
     */
    String name();

    /**
     * Ordinal.
     *
     * @return the int
     */
    int ordinal();

    /**
     * To string.
     *
     * @return the string
     */
    @Override
    String toString();

    /**
     * Gets the text.
     *
     * @return the string
     */
    String getText();
}
