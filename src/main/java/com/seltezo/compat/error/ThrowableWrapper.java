package com.seltezo.compat.error;

/**
 * Carries a throwable into a new exception: its message, and the throwable itself as the cause.
 */
public final class ThrowableWrapper
{
    private final Throwable throwable;

    ThrowableWrapper(Throwable throwable)
    {
        this.throwable = throwable;
    }

    public String getMessage()
    {
        return throwable.getMessage();
    }

    public void applyTo(Throwable e)
    {
        e.initCause(throwable);
    }
}
