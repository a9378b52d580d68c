/*
 * Turns an internal frame's closing event into a call of the given action. The call passes the
 * event's source, id 0 and an empty command string.
 */
package com.seltezo.util;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameCloseListener extends InternalFrameAdapter {
    FrameCloseListener(Action action) {
        closeAction = action;
    }

    @Override
    public final void internalFrameClosing(InternalFrameEvent e) {
        closeAction.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
    }

    private Action closeAction;
}
