/*
 * Makes EventQueue's protected pop public, so outside code can remove this queue.
 */
package com.seltezo.util;

import java.awt.EventQueue;

public final class PublicEventQueue extends EventQueue
{
    public final void pop()
    {
        super.pop();
    }
}
