/*
 * Turns a window's closing event into a call of the given action, passing the event's source, id 0
 * and an empty command string.
 */
package com.seltezo.util;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;

final class WindowCloseListener extends WindowAdapter {
    WindowCloseListener(Action action) {
        closeAction = action;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        closeAction.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
    }

    private Action closeAction;
}
