package com.seltezo.crossword;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ClueSelectionListener implements ListSelectionListener {
   private ClueListPanel panel;

   ClueSelectionListener(ClueListPanel list) {
      this.panel = list;
   }

   /**
    * Turns a clue-list selection into a grid selection.
    */
   public final void valueChanged(ListSelectionEvent event) {
      // Intermediate events during a drag are ignored; only the final selection is acted on.
      if (!event.getValueIsAdjusting()) {
         int index = ClueListPanel.getList(this.panel).getSelectedIndex();
         if (index == -1) {
            ClueListPanel.getOwner(this.panel).getGridView().selectWordAt(-1);
         } else {
            Clue c = ClueListPanel.getClues(this.panel)[index];
            int sc = ClueListPanel.getOwner(this.panel).getGridView().getSelectedCell();
            // When the selected cell already belongs to this clue, only the direction is switched,
            // so the cursor stays where it is instead of jumping to the word start.
            if (sc != -1) {
               Clue other = ClueListPanel.getOwner(this.panel).getGridView().getPuzzle().getGrid().findClue(sc, ClueListPanel.getDirection(this.panel), true);
               if (other == c) {
                  if (ClueListPanel.getDirection(this.panel) == 1 != ClueListPanel.getOwner(this.panel).getGridView().isAcross()) {
                     ClueListPanel.getOwner(this.panel).getGridView().setAcross(ClueListPanel.getDirection(this.panel) == 1);
                  }
               } else {
                  // A different clue moves the selection to the start of that word.
                  ClueListPanel.getOwner(this.panel).getGridView().selectWordAt(c.getIndex());
               }
            } else {
               ClueListPanel.getOwner(this.panel).getGridView().selectWordAt(c.getIndex());
            }
         }

         // Runs for every completed change, including a cleared selection.
         ClueListPanel.getOwner(this.panel).showToolTip(true);
      }
   }
}
