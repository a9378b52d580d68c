/*
 * Marks mouse press, release and click events as consumed; entered and exited events are left
 * untouched.
 */
package com.seltezo.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseEventConsumer extends MouseAdapter {
    public final void mousePressed(MouseEvent e) {
        e.consume();
    }

    public final void mouseReleased(MouseEvent e) {
        e.consume();
    }

    public final void mouseClicked(MouseEvent e) {
        e.consume();
    }
}
