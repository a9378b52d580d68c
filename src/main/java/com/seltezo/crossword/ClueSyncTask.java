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
         if (ClueListPanel.getOwner(this.panel).getGridView().getSelectedWordNumber() == -1) {
            if (ClueListPanel.getList(this.panel) != null && ClueListPanel.getList(this.panel).getSelectedIndex() != -1) {
               this.panel.selectClue(null, true);
            }

            this.panel.setCurrentIndex(-1);
         } else {
            Clue c = ClueListPanel.getOwner(this.panel).getGridView().getPuzzle().getGrid().findClue(ClueListPanel.getOwner(this.panel).getGridView().getSelectedCell(), ClueListPanel.getDirection(this.panel), true);
            // The flag is true when this list's direction differs from the grid's current
            // direction.
            this.panel.selectClue(c, ClueListPanel.getDirection(this.panel) == 1 != ClueListPanel.getOwner(this.panel).getGridView().isAcross());
         }
      }

   }
}
