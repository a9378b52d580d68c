/*
 * Reveals every cell of the grid after a yes/no confirmation. revealCell is called for each cell
 * index, and each call's result is fed into the next. Only when the final result is non-null is
 * the panel's puzzle replaced and the erased and wrong highlights re-added.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class ShowGridAction extends AbstractAction {
  private CrosswordPanel panel;

  ShowGridAction(CrosswordPanel panel, String name) {
    super(name);
    this.panel = panel;

    putValue(SHORT_DESCRIPTION, "Show grid");
  }

  public final void actionPerformed(ActionEvent e) {
    int rc = JOptionPane.showConfirmDialog(panel,
        "This will show answers for the entire grid.\nContinue?",
        "Are you sure?",
        JOptionPane.YES_NO_OPTION);
    // YES_OPTION and OK_OPTION share the same value, so only Yes proceeds; No or closing the
    // dialog returns.
    if (rc != JOptionPane.OK_OPTION) return;

    char[] newCells = null;
    for (int index = 0,
         length = panel.getGridView().getPuzzle().getCells().length;
         index < length; index++) {
      newCells = panel.revealCell(index, newCells);
    }

    // visually show the erased cells
    if (newCells != null) {
      panel.setPuzzle(new PuzzleState(panel.getGridView().getPuzzle(), newCells));
      panel.getGridView().addHighlight("erased", panel.erasedCells,
          5, CrosswordPanel.transparentColor,
          panel.erasedColor, null);
      panel.getGridView().addHighlight("wrong", panel.wrongCells,
          5, panel.wrongColor, CrosswordPanel.transparentColor,
          null);
    }

    panel.getGridView().repaint();
    panel.requestFocus();
  }
}
