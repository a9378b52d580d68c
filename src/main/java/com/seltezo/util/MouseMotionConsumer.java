/*
 * Marks every mouse drag and move event it receives as consumed.
 */
package com.seltezo.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class MouseMotionConsumer extends MouseMotionAdapter {
    public final void mouseDragged(MouseEvent e) {
        e.consume();
    }

    public final void mouseMoved(MouseEvent e) {
        e.consume();
    }
}
