/*
 * Repaints the grid panel on every focus gain and on every focus loss; neither handler changes any
 * other state.
 */
package com.seltezo.crossword;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PuzzleFocusListener implements FocusListener {
   private CrosswordGridPanel panel;

   PuzzleFocusListener(CrosswordGridPanel panel) {
      this.panel = panel;
   }

   public final void focusGained(FocusEvent event) {
      this.panel.repaint();
   }

   public final void focusLost(FocusEvent event) {
      this.panel.repaint();
   }
}
