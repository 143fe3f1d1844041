/*
 * Each converter first uses the value's own type and otherwise parses the String.valueOf text of
 * the value.
 */
package com.priterex.essentialkit.utilities;

/**
 * Converts a stored value (Boolean, Number or String) to the type a getter asks for.
 */
public class ConvertUtil {
    public static boolean ToBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Truncates first, so 0.5 gives false and 2 gives true.
            return ((Number) value).longValue() != 0;
        }
        // Any text other than "true" in any letter case gives false, and so does null, whose text
        // is "null".
        return Boolean.parseBoolean(String.valueOf(value));
    }

    public static double ToDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Text that is not a number, null included, throws NumberFormatException.
        return Double.parseDouble(String.valueOf(value));
    }

    public static long ToLong(Object value) {
        if (value instanceof Number) {
            // Truncates toward zero, so 2.9 gives 2.
            return ((Number) value).longValue();
        }
        // Text with a fraction, such as "2.5", throws NumberFormatException.
        return Long.parseLong(String.valueOf(value));
    }
}
