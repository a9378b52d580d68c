package com.seltezo.format;

import java.io.PrintStream;

public final class MessagePrinter
{
    private final PrintStream out;

    public MessagePrinter(PrintStream out)
    {
        this.out = out;
    }

    public void print(String format, Object[] args)
    {
        out.print(String.format(format, args));
        out.flush();
    }
}
