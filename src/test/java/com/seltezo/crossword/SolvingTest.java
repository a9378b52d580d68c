/*
 * Drives a laid-out CrosswordPanel holding the text sample by sending key and mouse events
 * straight to its listeners and actions. It then checks the selected cell, the direction and the
 * cell contents. Cells are numbered row by row from 0 to 8, with 4 the black square and 8 the
 * rebus cell. The panel is rebuilt before each test, so each one starts at cell 0 on 1 across.
 */
package com.seltezo.crossword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JList;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Solving the text sample (CAT / A#A / TA and the rebus BEE) with keys and the mouse.
 */
class SolvingTest {
    private CrosswordPanel panel;
    private CrosswordGridPanel grid;

    @BeforeEach
    void load() throws Exception {
        panel = Puzzles.panel();
        grid = panel.getGridView();
    }

    private void press(int keyCode, int modifiers) {
        // The event goes to every key listener on this thread, so the key is handled before press
        // returns.
        KeyEvent e = new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : panel.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    private void type(String keys) {
        Puzzles.type(panel, keys);
    }

    private void stroke(String keyStroke) {
        // Runs the action bound to the stroke directly, with no key event.
        panel.getActionForKeyStroke(KeyStroke.getKeyStroke(keyStroke)).actionPerformed(new ActionEvent(panel, 0, ""));
    }

    private void click(int cell) {
        drag(cell, cell);
    }

    private void drag(int from, int to) {
        Point p = Puzzles.pointOf(grid, from), q = Puzzles.pointOf(grid, to);
        for (MouseListener l : grid.getMouseListeners()) {
            // Only the grid's own mouse listener gets the events. A press on one cell and a
            // release on another makes a drag.
            if (l instanceof GridMouseListener) {
                l.mousePressed(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
                l.mouseReleased(new MouseEvent(grid, MouseEvent.MOUSE_RELEASED, 0, 0, q.x, q.y, 1, false, MouseEvent.BUTTON1));
            }
        }
    }

    private String cells() {
        // With the line breaks dropped, string positions equal cell indices, and an empty cell
        // shows as '_'.
        return grid.getPuzzle().toString().replace("\n", "");
    }

    @Test
    void typingFillsTheWordAndSkipsFilledSquares() {
        type("cat");
        assertEquals("cat", cells().substring(0, 3));
        click(7);
        type("a");
        click(6);
        type("t");
        // Cell 7 already holds a letter, so the t typed in cell 6 moves the cursor on to 8.
        assertEquals(8, grid.getSelectedCell(), "the filled square is skipped");
        ((SolverSettings)panel.getConfig()).setSkipFilledBoxes(false);
        // With skipping off, the same typing stops at cell 7.
        click(6);
        type("t");
        assertEquals(7, grid.getSelectedCell());
    }

    @Test
    void arrowsSwitchDirectionThenMove() {
        assertEquals(0, grid.getSelectedCell());
        // An arrow that crosses the current direction only turns the cursor, and the next press in
        // that direction moves it.
        press(KeyEvent.VK_DOWN, 0);
        assertTrue(grid.isDown(), "now running down");
        assertEquals(0, grid.getSelectedCell());
        press(KeyEvent.VK_DOWN, 0);
        assertEquals(3, grid.getSelectedCell());
        press(KeyEvent.VK_RIGHT, 0);
        press(KeyEvent.VK_RIGHT, 0);
        assertEquals(5, grid.getSelectedCell(), "the black square is passed");
        press(KeyEvent.VK_UP, 0);
        press(KeyEvent.VK_UP, 0);
        assertEquals(2, grid.getSelectedCell());
    }

    @Test
    void tabEnterAndChooseWordKeys() {
        press(KeyEvent.VK_TAB, 0);
        assertEquals(6, grid.getSelectedCell(), "3 across");
        press(KeyEvent.VK_ENTER, 0);
        assertEquals(0, grid.getSelectedCell(), "1 down");
        assertTrue(grid.isDown());
        // Shift reverses Tab and Enter: from 1 down the two presses step back through 3 across to
        // 1 across.
        press(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
        press(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(0, grid.getSelectedCell(), "back to 1 across");
        assertFalse(grid.isDown());
        click(2);
        stroke("control D");
        assertTrue(grid.isDown());
        assertEquals(2, grid.getSelectedCell());
        stroke("control A");
        assertFalse(grid.isDown());
        assertEquals(0, grid.getSelectedCell(), "first empty cell of 1 across");
        // Shift with an arrow jumps to the last or first empty cell of the word in that direction.
        stroke("shift DOWN");
        assertEquals(6, grid.getSelectedCell(), "last empty cell of 1 down");
        stroke("shift RIGHT");
        assertEquals(8, grid.getSelectedCell(), "last empty cell of 3 across");
        stroke("shift UP");
        assertEquals(2, grid.getSelectedCell(), "first empty cell of 2 down");
        stroke("shift LEFT");
        assertEquals(0, grid.getSelectedCell(), "first empty cell of 1 across");
    }

    @Test
    void backspaceDeleteAndSpaceClear() {
        type("cat");
        // Backspace clears cell 2 and leaves the cursor on 1. Delete then clears cell 1 in place,
        // and a space clears cell 0 and advances.
        press(KeyEvent.VK_BACK_SPACE, 0);
        assertEquals("ca_", cells().substring(0, 3));
        assertEquals(1, grid.getSelectedCell());
        press(KeyEvent.VK_DELETE, 0);
        assertEquals("c__", cells().substring(0, 3));
        assertEquals(1, grid.getSelectedCell());
        click(0);
        type(" ");
        assertEquals("___", cells().substring(0, 3));
        assertEquals(1, grid.getSelectedCell());
    }

    @Test
    void rebusKeyAndSolvingStopTheTimer() {
        click(8);
        // Typing the rebus's display letter in cell 8 must leave there what the loaded puzzle
        // holds for that cell.
        type("b");
        assertEquals(panel.puzzle.getCells()[8], grid.getPuzzle().getCells()[8]);
        click(0);
        type("cat");
        click(3);
        type("a");
        click(5);
        type("a");
        click(6);
        panel.getTimerPanel().start();
        // The last two letters complete the grid, the congratulations pane gets option 0, and
        // solving stops the timer.
        String message = Puzzles.answer(() -> type("ta"), 0);
        assertTrue(message.startsWith("Congratulations"));
        assertFalse(panel.getTimerPanel().isRunning());
    }

    @Test
    void mouseAndClueListsFollowEachOther() {
        click(2);
        assertEquals(2, grid.getSelectedCell());
        click(2);
        assertTrue(grid.isDown(), "a second click switches direction");
        List<ClueListPanel> lists = Puzzles.clueLists(panel);
        JList across = lists.get(0).list;
        JList down = lists.get(1).list;
        assertEquals(1, down.getSelectedIndex(), "2 down");
        assertEquals(0, lists.get(0).currentIndex, "the crossing 1 across is marked");
        // Choosing a word in a clue list moves the grid's selection the other way round.
        across.setSelectedIndex(1);
        assertEquals(6, grid.getSelectedCell(), "3 across chosen in its list");
        assertFalse(grid.isDown());
    }

    @Test
    void draggingChoosesTheWordDraggedAlong() {
        drag(6, 3);
        assertTrue(grid.isDown(), "dragged up 1 down");
        // Cells 3 to 5 cross the black square, so no across word is chosen and the direction stays
        // down.
        drag(3, 5);
        assertTrue(grid.isDown(), "the middle row has no across word to switch to");
    }

    @Test
    void aSmallerPuzzleDropsASelectionPastItsEnd() throws Exception {
        String big = Puzzles.write("big.grid", "CARE\nAREA\nREAR\nEARS\n");
        panel.setPuzzle(CrosswordPanel.loadPuzzle(big, true), big);
        // Cell 15 exists only in the 4x4 grid, so loading the 3x3 puzzle must not keep it.
        grid.selectCell(15);
        panel.setPuzzle(Puzzles.load("small.grid", Puzzles.GRID), "small.grid");
        assertEquals(0, grid.getSelectedCell(), "1 across of the new grid");
    }

    @Test
    void toolTipShowsBothCluesOfTheCell() {
        Point p = Puzzles.pointOf(grid, 2);
        String tip = grid.getToolTipText(new MouseEvent(grid, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false));
        assertTrue(tip.contains("1 <u>A</u>CROSS") && tip.contains("Feline pet"), tip);
        assertTrue(tip.contains("2 <u>D</u>OWN") && tip.contains("Account"), tip);
        // After setUpdating(false), the second tooltip request over the same cell gives null.
        panel.setUpdating(false);
        grid.getToolTipText(new MouseEvent(grid, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false));
        assertNull(grid.getToolTipText(new MouseEvent(grid, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false)));
    }
}
