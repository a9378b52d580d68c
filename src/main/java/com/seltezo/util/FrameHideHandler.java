/*
 * Tears down a blocking internal frame once it is hidden. It disposes the frame, puts back the
 * glass pane that was replaced, and pops the pushed event queue if there is one. Only then does it
 * wake the thread waiting on lock.
 */
package com.seltezo.util;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JInternalFrame;
import javax.swing.RootPaneContainer;

final class FrameHideHandler extends ComponentAdapter {
    FrameHideHandler(JInternalFrame frame, RootPaneContainer pane, Component oldGlassPane, PublicEventQueue popStack, Object lock) {
        this.frame = frame;
        this.pane = pane;
        this.glassPane = oldGlassPane;
        this.popStack = popStack;
        this.lock = lock;
    }

    public final void componentHidden(ComponentEvent e) {
        frame.setVisible(false);
        frame.dispose();
        pane.setGlassPane(glassPane);
        if (popStack != null) {
            popStack.pop();
        }
        synchronized (lock) {
            // notify wakes a single thread that is waiting on this lock; that thread must have
            // called wait inside a block synchronized on the same object.
            lock.notify();
        }
    }

    private JInternalFrame frame;
    private RootPaneContainer pane;
    private Component glassPane;
    private PublicEventQueue popStack;
    private Object lock;
}
