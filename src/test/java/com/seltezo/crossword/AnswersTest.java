/*
 * Drives the crossword panel's toolbar actions on the text sample and checks the results in the
 * panel's wrongCells and erasedCells maps and in the grid's cells. Buttons are found by the class
 * of their Action, and actions are fired with a synthetic ActionEvent, so toolbar order doesn't
 * matter. Letters are typed from a selected cell through Puzzles.type. Rendering is checked by
 * painting the grid view into an image and counting the pixels that fall in one cell.
 */
package com.seltezo.crossword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

import org.junit.jupiter.api.Test;

/**
 * Check, show, auto check and notepad through the toolbar's actions, on the text sample.
 */
class AnswersTest {
    /**
     * JUnit Jupiter makes a new test instance per test method by default, so each test starts from
     * a freshly built panel.
     */
    private final CrosswordPanel panel = Puzzles.panel();
    private final CrosswordGridPanel grid = panel.getGridView();

    /**
     * Java requires this declaration because a field initializer calls Puzzles.panel(), which
     * throws a checked exception.
     */
    AnswersTest() throws Exception {
    }

    private JButton button(Class<?> type) {
        return button(panel, type);
    }

    /**
     * Fails with the action's class name when no toolbar button carries an action of that class.
     */
    private static JButton button(CrosswordPanel panel, Class<?> type) {
        for (Component c : panel.getToolBar().getComponents()) {
            if (c instanceof JButton && type.isInstance(((JButton)c).getAction())) {
                return (JButton)c;
            }
        }
        throw new AssertionError(type.getName());
    }

    private void act(Class<?> type) {
        // The call goes straight to the action and not through the button.
        button(type).getAction().actionPerformed(new ActionEvent(panel, 0, ""));
    }

    private void typeAt(int cell, String keys) {
        grid.selectCell(cell);
        Puzzles.type(panel, keys);
    }

    private Set<?> wrong() {
        return panel.wrongCells.keySet();
    }

    @Test
    void checksMarkExactlyTheWrongLetters() {
        // Trace: "cxt" from cell 0 puts a right c in 0, a wrong x in 1 and a right t in 2, and "q"
        // makes cell 6 wrong. Checking letter 2 marks nothing, checking the word through 1 marks
        // only 1, and checking the grid adds 6. Retyping 1 with "a" clears its mark and moves the
        // cell into erasedCells.
        typeAt(0, "cxt");
        typeAt(6, "q");
        grid.selectCell(2);
        act(CheckLetterAction.class);
        assertTrue(wrong().isEmpty(), "a right letter is not marked");
        grid.selectCell(1);
        act(CheckWordAction.class);
        assertEquals(Set.of(1), wrong());
        act(CheckGridAction.class);
        assertEquals(Set.of(1, 6), wrong());
        typeAt(1, "a");
        assertEquals(Set.of(6), wrong());
        assertTrue(panel.erasedCells.containsKey(1), "a replaced mark goes to erased");
        grid.selectCellAndDirection(5, true);
        int[] marked = colours(6);
        // Some pixels must be strong red (the letter), but fewer than half of the cell, so the
        // error colour is not a fill.
        assertTrue(marked[0] > 0 && marked[0] < marked[2] / 2, "a wrong letter is drawn in the error colour");
        int[] erased = colours(1);
        // More than half of the cell's pixels in the light-red band means the background itself is
        // tinted.
        assertTrue(erased[1] > erased[2] / 2, "an erased cell is tinted");
    }

    /** Red pixels, faded red pixels, and all pixels of the painted cell. */
    private int[] colours(int cell) {
        // Each pixel is assigned to a cell through cellAt. Strong red means red above 200 with
        // green below 120. Light red means red above 240 with green between 170 and 235.
        BufferedImage image = new BufferedImage(grid.gridView.getWidth(), grid.gridView.getHeight(), BufferedImage.TYPE_INT_RGB);
        grid.gridView.paint(image.createGraphics());
        int[] counts = new int[3];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (grid.cellAt(new Point(x, y)) == cell) {
                    Color c = new Color(image.getRGB(x, y));
                    counts[0] += c.getRed() > 200 && c.getGreen() < 120 ? 1 : 0;
                    counts[1] += c.getRed() > 240 && c.getGreen() > 170 && c.getGreen() < 235 ? 1 : 0;
                    counts[2]++;
                }
            }
        }
        return counts;
    }

    private static boolean lowered(JButton button) {
        // A lowered bevel as the outer border of a compound border counts as pressed; any other
        // border counts as not pressed.
        return button.getBorder() instanceof CompoundBorder border && border.getOutsideBorder() instanceof BevelBorder bevel
            && bevel.getBevelType() == BevelBorder.LOWERED;
    }

    @Test
    void autoCheckMarksWhileTypingAndDisablesTheChecks() throws Exception {
        // Trace: turning auto check on lowers its button and disables the checks. A second applet
        // started afterwards shows it still on, with check word disabled. Its doClick turns it off
        // again and re-enables check word. Back on the first panel, auto check is still on, so
        // typing "cx" marks cell 1 at once. After it is turned off, check word is enabled again,
        // and a letter typed at 7 adds no mark while the mark on 1 stays.
        act(AutoCheckAction.class);
        assertTrue(lowered(button(AutoCheckAction.class)));
        assertFalse(button(CheckLetterAction.class).isEnabled());
        assertFalse(button(CheckGridAction.class).isEnabled());
        CrosswordPanel restarted = new AppletTest().start("puzzle=examples/sample.txt");
        assertTrue(lowered(button(restarted, AutoCheckAction.class)), "started with the setting on");
        assertFalse(button(restarted, CheckWordAction.class).isEnabled());
        button(restarted, AutoCheckAction.class).doClick();
        assertFalse(lowered(button(restarted, AutoCheckAction.class)));
        assertTrue(button(restarted, CheckWordAction.class).isEnabled());
        typeAt(0, "cx");
        assertEquals(Set.of(1), wrong());
        act(AutoCheckAction.class);
        assertTrue(button(CheckWordAction.class).isEnabled());
        typeAt(7, "z");
        assertEquals(Set.of(1), wrong());
    }

    @Test
    void showRevealsLetterWordAndGrid() {
        // The letters from panel.puzzle are what the show-word and show-grid steps must reproduce.
        char[] answers = panel.puzzle.getCells();
        typeAt(0, "x");
        grid.selectCell(0);
        act(RevealLetterAction.class);
        assertEquals('c', grid.getPuzzle().getCells()[0]);
        assertTrue(panel.erasedCells.containsKey(0));
        grid.selectWordAt(grid.getPuzzle().getGrid().findClue(6, 0, true).getIndex());
        act(ShowWordAction.class);
        // The shown word covers cells 6 to 8: "t", "a", and whatever the answers hold for cell 8.
        assertEquals("ta" + answers[8], new String(grid.getPuzzle().getCells(), 6, 3));
        assertEquals(0, grid.getPuzzle().getCells()[1], "other words untouched");
        // Puzzles.answer answers the confirmation dialog and returns its question. NO leaves cell
        // 1 empty (char 0), and YES fills the whole grid with the answers.
        Puzzles.answer(() -> act(ShowGridAction.class), JOptionPane.NO_OPTION);
        assertEquals(0, grid.getPuzzle().getCells()[1]);
        String question = Puzzles.answer(() -> act(ShowGridAction.class), JOptionPane.YES_OPTION);
        assertTrue(question.contains("entire grid"));
        assertEquals(new String(answers), new String(grid.getPuzzle().getCells()));
    }

    @Test
    void scrambledPuzzleLeavesCheckAndShowDisabled() throws Exception {
        String url = Puzzles.write("s.puz", Puzzles.puz("ACROSS&DOWN", 4, 4, " 0:BEE;"));
        panel.setPuzzle(CrosswordPanel.loadPuzzle(url, true), url);
        // All seven check, auto-check and show buttons must end up disabled; the failing action's
        // class name is the assertion message.
        for (Class<?> type : new Class<?>[] {CheckLetterAction.class, CheckWordAction.class, CheckGridAction.class,
                AutoCheckAction.class, RevealLetterAction.class, ShowWordAction.class, ShowGridAction.class}) {
            assertFalse(button(type).isEnabled(), type.getName());
        }
    }

    @Test
    void notepadShowsItsTextAndHidesWithoutOne() throws Exception {
        // Confirming the notepad dialog returns its text, which for the sample begins "Text
        // notes."; loading a .grid file then hides the notepad button.
        String text = Puzzles.answer(() -> act(ShowNotepadAction.class), JOptionPane.OK_OPTION);
        assertTrue(text.startsWith("Text notes."));
        assertTrue(button(ShowNotepadAction.class).isVisible());
        String url = Puzzles.write("a.grid", Puzzles.GRID);
        panel.setPuzzle(CrosswordPanel.loadPuzzle(url, true), url);
        assertFalse(button(ShowNotepadAction.class).isVisible());
    }
}
