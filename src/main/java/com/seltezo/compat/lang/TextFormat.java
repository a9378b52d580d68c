package com.seltezo.compat.lang;

/**
 * Formats like String.format, with the arguments given as an array.
 */
public final class TextFormat
{
    public static String format(String format, Object[] args)
    {
        return String.format(format, args);
    }
}
