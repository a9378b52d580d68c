package com.seltezo.compat.lang;

/**
 * Boxes an int.
 */
public final class IntegerCompat
{
    public static Integer valueOf(int value)
    {
        return Integer.valueOf(value);
    }
}
