package com.seltezo.crossword;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Keeps a button's icon in step with an action's large icon. The panel argument is
 * not kept.
 */
final class IconUpdateListener implements PropertyChangeListener {
    IconUpdateListener(CrosswordPanel panel, JButton b) {
        this.button = b;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        // Other property changes are ignored, so the name and enabled state are not copied to the
        // button.
        if (e.getPropertyName().equals(Action.LARGE_ICON_KEY)) {
            button.setIcon((Icon)e.getNewValue());
        }
    }

    private JButton button;
}
