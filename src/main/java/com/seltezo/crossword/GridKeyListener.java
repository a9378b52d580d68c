/*
 * Translates keystrokes on the crossword grid into puzzle edits and cursor moves. keyPressed
 * handles deletion, word jumps and arrow navigation: an arrow key that runs across the current
 * orientation switches the orientation instead of moving. keyTyped enters letters, or clears the
 * cell when space is typed. Each edit clones the cell array, wraps the copy in a new PuzzleState
 * handed to the panel, then calls eraseCell for that index, so the old state's array is left
 * unchanged. Both handlers do nothing when no cell is selected (index -1).
 */
package com.seltezo.crossword;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class GridKeyListener extends KeyAdapter {

  private CrosswordPanel panel;

  GridKeyListener(CrosswordPanel panel) {
    super();
    this.panel = panel;
  }

  public final void keyPressed(KeyEvent e) {
    int index = panel.getGridView().getSelectedCell();
    if (index == -1) return;
    PuzzleState puzzle = panel.getGridView().getPuzzle();
    int keyCode = e.getKeyCode();

    if (keyCode == KeyEvent.VK_DELETE) {
      e.consume();
      int i = panel.getGridView().getSelectedCell();
      char[] oldCells = puzzle.getCells();
      char[] newCells = (char[])oldCells.clone();
      char oldChar = puzzle.getCells()[i];
      if (oldChar != '\u007f' && oldChar != 0) {
        newCells[i] = 0;
        panel.setPuzzle(new PuzzleState(puzzle, newCells));
        panel.eraseCell(index);
      }

      panel.showToolTip(true);

    } else if (keyCode == KeyEvent.VK_BACK_SPACE) {
      e.consume();

      // delete symbol under cursor if present
      char oldChar = puzzle.getCells()[index];
      if (oldChar != 0 && oldChar != '\u007f') {
        char[] newCells = (char[])puzzle.getCells().clone();
        newCells[index] = 0;
        panel.setPuzzle(new PuzzleState(puzzle, newCells));
        panel.eraseCell(index);
      }
      // re-establish the current cursor
      panel.getGridView().selectCell(index);
      panel.showToolTip(true);

    } else if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_TAB) {
      e.consume();
      panel.moveToNextWord(!e.isShiftDown());
    }
    // An arrow key pressed with Shift held matches none of these branches and is left unconsumed.
    if (keyCode == KeyEvent.VK_LEFT && !e.isShiftDown()) {
      e.consume();
      if (panel.getGridView().isDown()) {
        panel.getGridView().setDown(false);
      } else {
        panel.findNextCell(index, puzzle, -1, 0, true, false, true);
      }
      panel.showToolTip(true);
      return;

    } else if (keyCode == KeyEvent.VK_RIGHT && !e.isShiftDown()) {
      e.consume();
      if (panel.getGridView().isDown()) {
        panel.getGridView().setDown(false);
      } else {
        panel.findNextCell(index, puzzle, 1, 0, true, false, true);
      }
      panel.showToolTip(true);
      return;

    } else if (keyCode == KeyEvent.VK_UP && !e.isShiftDown()) {
      e.consume();
      if (!panel.getGridView().isDown()) {
        panel.getGridView().setDown(true);
      } else {
        panel.findNextCell(index, puzzle, 0, -1, true, false, true);
      }
      panel.showToolTip(true);
      return;

    } else if (keyCode == KeyEvent.VK_DOWN && !e.isShiftDown()) {
      e.consume();
      if (!panel.getGridView().isDown()) {
        panel.getGridView().setDown(true);
      } else {
        panel.findNextCell(index, puzzle, 0, 1, true, false, true);
      }
      panel.showToolTip(true);
      return;
    }
    // move the cursor back one cell
    if (keyCode == KeyEvent.VK_BACK_SPACE) {
      e.consume();
      if (panel.getGridView().isDown()) {
        panel.findNextCell(index, puzzle, 0, -1, false, false, true);
      } else {
        panel.findNextCell(index, puzzle, -1, 0, false, false, true);
      }
      panel.showToolTip(true);
    }
  }

  public final void keyTyped(KeyEvent e) {
    int menuShortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    // if the user presses CTRL-C, CTRL-X, etc., ignore it
    if ((e.getModifiers() & menuShortcutMask) != 0) return;

    // this is really a 'key typed' event so swallow it
    e.consume();

    // Space clears the cell (symbol 0); any other character must be in validChars after
    // lowercasing, or the key is ignored.
    boolean filling = true;
    char symbol = Character.toLowerCase(e.getKeyChar());
    if (symbol == ' ') {
      symbol = 0;
      filling = false;
    }
    else {
      if (!panel.validChars.get(symbol)) {
        return;
      }
    }

    int index = panel.getGridView().getSelectedCell();
    PuzzleState puzzle = panel.getGridView().getPuzzle();

    if (index == -1) return;

    char[] oldCells = puzzle.getCells();
    char[] newCells = (char[])oldCells.clone();
    // firstTry is true only when a letter goes into an empty cell; advanceCell receives it along
    // with the pre-edit puzzle.
    if (newCells[index] == '\u007f') return;
    boolean firstTry = filling && (newCells[index] == 0);

    // a key mapped to the solution's symbol enters that symbol
    Character newKey = (Character)panel.rebusMap.get(Character.valueOf(
        panel.puzzle.getCells()[index]));
    if (newKey != null && newKey.charValue() == symbol)
      symbol = panel.puzzle.getCells()[index];

    newCells[index] = symbol;
    PuzzleState newPuzzle = new PuzzleState(puzzle, newCells);
    panel.setPuzzle(newPuzzle);

    panel.eraseCell(index);

    panel.advanceCell(index, puzzle, firstTry);

    // The solved check runs only after a non-empty symbol was entered.
    if (symbol != 0) {
      panel.checkSolved();
    }

    panel.showToolTip(true);
  }
}
