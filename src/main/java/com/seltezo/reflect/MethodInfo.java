package com.seltezo.reflect;

public final class MethodInfo
{
    /**
     * The thread's stack; for the current thread it starts at this method, so [1] is the caller.
     */
    public static StackTraceElement[] getStackTrace(Thread thread)
    {
        return thread == Thread.currentThread() ? new Throwable().getStackTrace() : thread.getStackTrace();
    }
}
