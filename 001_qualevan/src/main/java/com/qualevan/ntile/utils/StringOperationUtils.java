package com.qualevan.ntile.utils;

/**
 * String helpers shared by the runtime and the generators.
 */
public class StringOperationUtils
{
    /**
     * Reads text as PHP reads an array key: a decimal integer without a leading '+', without
     * leading zeros (but "0") and without "-0", that fits an int.
     * @return the integer, or defaultValue when text is not such a number
     */
    public static int decimalToInt(String text, int defaultValue) {
        if (text == null || !text.matches("-?(0|[1-9][0-9]{0,9})") || text.equals("-0")) {
            return defaultValue;
        }
        long value = Long.parseLong(text);
        return value < Integer.MIN_VALUE || value > Integer.MAX_VALUE ? defaultValue : (int) value;
    }
}
