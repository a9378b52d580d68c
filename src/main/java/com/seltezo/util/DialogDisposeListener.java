/*
 * Disposes the given dialog as soon as it is hidden, so hiding it also releases its window
 * resources.
 */
package com.seltezo.util;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

final class DialogDisposeListener extends ComponentAdapter
{
    DialogDisposeListener(JDialog dialog) {
        this.dialog = dialog;
    }

    public final void componentHidden(ComponentEvent e) {
        dialog.dispose();
    }

    private JDialog dialog;
}
