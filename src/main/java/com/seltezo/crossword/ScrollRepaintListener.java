/*
 * Repaints the panel's grid view on every scroll adjustment, whatever the new value or the source
 * of the change.
 */
package com.seltezo.crossword;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollRepaintListener implements AdjustmentListener {
   private CrosswordGridPanel panel;

   ScrollRepaintListener(CrosswordGridPanel panel) {
      this.panel = panel;
   }

   public final void adjustmentValueChanged(AdjustmentEvent event) {
      this.panel.gridView.repaint();
   }
}
