/*
 * Makes the grid follow the clue list. When a list selection settles, the grid word is cleared or
 * moved to the chosen clue, and then the tooltip is shown.
 */
package com.seltezo.crossword;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ClueSelectionListener implements ListSelectionListener {
   private ClueListPanel panel;

   ClueSelectionListener(ClueListPanel list) {
      this.panel = list;
   }

   public final void valueChanged(ListSelectionEvent event) {
      // Events raised while the selection is still changing, such as during a drag, are skipped,
      // so the grid updates once for each settled choice.
      if (!event.getValueIsAdjusting()) {
         int index = this.panel.list.getSelectedIndex();
         if (index == -1) {
            this.panel.controller.getGridView().selectWordAt(-1);
         } else {
            Clue c = this.panel.clues[index];
            int sc = this.panel.controller.getGridView().getSelectedCell();
            if (sc != -1) {
               Clue other = this.panel.controller.getGridView().getPuzzle().getGrid().findClue(sc, this.panel.direction, true);
               // If the selected cell already belongs to this clue, only the direction is switched
               // to match the list (direction 1 is down), so the current cell is kept rather than
               // the word being reselected.
               if (other == c) {
                  if (this.panel.direction == 1 != this.panel.controller.getGridView().isDown()) {
                     this.panel.controller.getGridView().setDown(this.panel.direction == 1);
                  }
               } else {
                  this.panel.controller.getGridView().selectWordAt(c.getIndex());
               }
            } else {
               this.panel.controller.getGridView().selectWordAt(c.getIndex());
            }
         }

         this.panel.controller.showToolTip(true);
      }
   }
}
