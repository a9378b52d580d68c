package com.seltezo.compat.error;

public final class ThrowableCompat
{
    public static ThrowableWrapper wrap(Throwable t)
    {
        return new ThrowableWrapper(t);
    }
}
