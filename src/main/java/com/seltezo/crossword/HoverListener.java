/*
 * Tracks the mouse over the listened component. Entering sets the grid panel's tooltipSuppressed
 * flag and leaving clears it; each change makes the panel recompute its tooltip delays.
 */
package com.seltezo.crossword;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverListener extends MouseAdapter {
   private CrosswordGridPanel panel;

   HoverListener(CrosswordGridPanel panel) {
      this.panel = panel;
   }

   public final void mouseEntered(MouseEvent event) {
      this.panel.tooltipSuppressed = true;
      this.panel.updateTooltipDelays();
   }

   public final void mouseExited(MouseEvent event) {
      this.panel.tooltipSuppressed = false;
      this.panel.updateTooltipDelays();
   }
}
