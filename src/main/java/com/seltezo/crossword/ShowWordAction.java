package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Reveals the answer in every cell of the selected word.
 */
final class ShowWordAction extends AbstractAction {

  private CrosswordPanel panel;

  ShowWordAction(CrosswordPanel panel, String name) {
    super(name);
    this.panel = panel;

    putValue(SHORT_DESCRIPTION, "Show word");
  }

  public final void actionPerformed(ActionEvent e) {
    char[] newCells = null;
    int wordIndex = panel.getGridView().getSelectedWordNumber();
    // -1 means no word is selected.
    if (wordIndex == -1) return;

    Clue word = panel.getGridView().getPuzzle().getWordAt(wordIndex);

    // reveal each cell of the word
    for (int i = 0, length = word.cellIndices.length; i < length; i++) {
      // revealCell returns the changed cell array, or null until some cell actually changes, so the
      // puzzle is replaced only when something was revealed.
      newCells = panel.revealCell(word.cellIndices[i], newCells);
    }
    if (newCells != null) {
      panel.setPuzzle(new PuzzleState(panel.getGridView().getPuzzle(), newCells));
      panel.getGridView().addHighlight("erased", panel.erasedCells,
          5, CrosswordPanel.transparentColor,
          panel.erasedColor, null);
      panel.getGridView().addHighlight("wrong", panel.wrongCells,
          5, panel.wrongColor,
          CrosswordPanel.transparentColor, null);
    }
    panel.requestFocus();
  }
}
