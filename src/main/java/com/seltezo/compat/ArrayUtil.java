package com.seltezo.compat;

import java.util.Arrays;

public final class ArrayUtil
{
    /**
     * A copy of the given length, of the given array type.
     */
    public static Object[] copyOf(Object[] original, int length, Class arrayType)
    {
        return Arrays.copyOf(original, length, arrayType);
    }
}
