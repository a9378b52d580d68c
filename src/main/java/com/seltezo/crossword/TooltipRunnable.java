/*
 * Under the grid panel's lock, sends the tooltip manager a synthetic mouse move at the current
 * pointer position, but only when outlining is enabled and the panel is showing.
 */
package com.seltezo.crossword;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

final class TooltipRunnable implements Runnable {
   private CrosswordGridPanel panel;

   TooltipRunnable(CrosswordGridPanel panel) {
      this.panel = panel;
   }

   public final void run() {
      synchronized(this.panel) {
         if (this.panel.outlineEnabled && this.panel.isShowing()) {
            Point p = this.panel.getMousePosition();
            if (p != null) {
               MouseEvent e = new MouseEvent(this.panel, 0, 0L, 0, p.x, p.y, 0, false, 0);
               ToolTipManager.sharedInstance().mouseMoved(e);
            }
         }

         // Cleared whether or not an event was sent.
         this.panel.repaintQueued = false;
      }
   }
}
