package com.seltezo.crossword;

/**
 * Updates the clue list to match the grid selection while holding the panel lock.
 */
final class ClueSyncTask implements Runnable {
   private ClueListPanel panel;

   ClueSyncTask(ClueListPanel list) {
      this.panel = list;
   }

   public final void run() {
      synchronized(this.panel) {
         // With no word selected, the list selection is cleared (with its listener off, so the grid
         // keeps its cell) and no clue is highlighted.
         if (this.panel.controller.getGridView().getSelectedWordNumber() == -1) {
            if (this.panel.list != null && this.panel.list.getSelectedIndex() != -1) {
               this.panel.selectClue(null, true);
            }

            this.panel.setCurrentIndex(-1);
         } else {
            Clue c = this.panel.controller.getGridView().getPuzzle().getGrid().findClue(this.panel.controller.getGridView().getSelectedCell(), this.panel.direction, true);
            // The flag is true when this list's direction differs from the grid's current
            // direction.
            this.panel.selectClue(c, this.panel.direction == 1 != this.panel.controller.getGridView().isDown());
         }
      }

   }
}
