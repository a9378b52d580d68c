/*
 * Marks every key pressed, released and typed event it receives as consumed.
 */
package com.seltezo.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyEventConsumer extends KeyAdapter {
    public final void keyPressed(KeyEvent e) {
        e.consume();
    }

    public final void keyReleased(KeyEvent e) {
        e.consume();
    }

    public final void keyTyped(KeyEvent e) {
        e.consume();
    }
}
