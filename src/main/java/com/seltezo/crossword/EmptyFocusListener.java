/*
 * Focus listener whose handlers do nothing; the panel passed in is neither stored nor used.
 */
package com.seltezo.crossword;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class EmptyFocusListener implements FocusListener {
    EmptyFocusListener(CrosswordPanel panel) {
    }

    public final void focusGained(FocusEvent e) {
    }

    public final void focusLost(FocusEvent e) {
    }
}
