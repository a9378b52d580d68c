package com.seltezo.crossword;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Keeps a button's icon in step with an action's SwingLargeIconKey value. The panel argument is
 * not kept.
 */
final class IconUpdateListener implements PropertyChangeListener {
    IconUpdateListener(CrosswordPanel panel, JButton b) {
        this.button = b;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // Other property changes are ignored, so the name and enabled state are not copied to the
        // button.
        if (e.getPropertyName().equals("SwingLargeIconKey")) {
            button.setIcon((Icon)e.getNewValue());
        }
    }

    private JButton button;
}
