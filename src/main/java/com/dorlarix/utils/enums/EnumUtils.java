package com.dorlarix.utils.enums;

import com.dorlarix.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The Class EnumUtils.
 */
public class EnumUtils {

    /** The enum display table. */
    private static Hashtable<Class<Enum<?>>, String[]> enumDisplayTable;

    /**
     * Gets the value of.
     * 
     * @param <T>
     *            the generic type
     * @param enumType
     *            the enum type
     * @param input
     *            the input
     * @return the value of
     */
    public static <T extends Enum<T>> T getValueOf(final Class<T> enumType, final String input) {
        final boolean isPercEnum = IPercEnum.class.isAssignableFrom(enumType);
        // Constants are tried in declaration order, each first by name and then, for IPercEnum
        // types, by display text. The first hit wins, and no match gives null.
        for (final T value : enumType.getEnumConstants()) {
            if (StringUtils.equalsNotEmptyIgnoreCase(value.name(), input)) {
                return value;
            }
            if (isPercEnum) {
                final IPercEnum percEnum = (IPercEnum) value;
                if (StringUtils.equalsNotEmpty(percEnum.getText(), input)) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Gets the enum display table.
     * 
     * @return the enum display table
     */
    protected static Hashtable<Class<Enum<?>>, String[]> getEnumDisplayTable() {
        // The table is created at most once, under the class lock.
        if (enumDisplayTable == null) {
            synchronized (EnumUtils.class) {
                if (enumDisplayTable == null) {
                    enumDisplayTable = new Hashtable<Class<Enum<?>>, String[]>();
                }
            }
        }
        return enumDisplayTable;
    }

    /**
     * Gets the display values.
     * 
     * @param <T>
     *            the generic type
     * @param enumType
     *            the enum type
     * @return the display values
     */
    @SuppressWarnings("unchecked")
    public static <T extends Enum<T>> String[] getDisplayValues(final Class<T> enumType) {
        // A null enumType gives null.
        if (enumType != null) {
            // Locking the table makes the lookup and the put one step, so each enum's array is
            // built only once. The cached array itself is returned, so writing into it changes
            // later results.
            synchronized (getEnumDisplayTable()) {
                String[] displayTexts = getEnumDisplayTable().get(enumType);
                if (displayTexts == null) {
                    final T[] values = enumType.getEnumConstants();
                    final ArrayList<String> textList = new ArrayList<String>(values.length);
                    final boolean isPercEnum = IPercEnum.class.isAssignableFrom(enumType);
                    for (final T value : values) {
                        // IPercEnum types show getText and others their constant name, in
                        // declaration order.
                        if (isPercEnum) {
                            final IPercEnum percEnum = (IPercEnum) value;
                            textList.add(percEnum.getText());
                        }
                        else {
                            textList.add(value.name());
                        }
                    }
                    displayTexts = textList.toArray(new String[values.length]);
                    getEnumDisplayTable().put((Class<Enum<?>>) enumType, displayTexts);
                }
                return displayTexts;
            }
        }
        return null;
    }
}
