/*
 * Shows the clues of one direction as a selectable list under an ACROSS or DOWN header. The
 * constructor registers a ClueSyncTask with the controller's grid view, and setPuzzle later builds
 * the list, cell renderer, selection listener and scroll pane from the puzzle's words. Until
 * setPuzzle runs, list is null and selectClue does nothing. selectClue locates a clue by identity
 * and either selects it in the list or, with scrolling disabled, marks it through currentIndex and
 * clears the selection.
 */
package com.seltezo.crossword;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

import com.seltezo.util.RuntimeFlags;

public final class ClueListPanel extends JPanel {

    //~ instance/static fields ................................................

    protected final Color selectionColor, accentColor, inactiveColor,
        transparentColor = new Color(0, true);

    /**
     * 0 labels the panel ACROSS and is passed to PuzzleState.getWords; any other value gives DOWN.
     */
    final int direction;
    final CrosswordPanel controller;
    final Font boldFont;
    JList list;
    private JScrollPane scrollPane;
    private ListSelectionListener selectionListener;
    Clue[] clues;
    PuzzleState model;
    /**
     * currentIndex is -1 when no clue is marked without a selection, and clueWidth stays 0 until
     * setClueWidth is called.
     */
    int clueWidth, currentIndex;
    private Runnable updateTask;

    //~ constructors ..........................................................

    public ClueListPanel(CrosswordPanel controller,
        int direction, Color selectionColor, Color accentColor)
    {
        this(controller, direction, 0, selectionColor, accentColor);
    }

    private ClueListPanel(CrosswordPanel controller,
        int direction, int unused, Color selectionColor, Color accentColor)
    {
        super(new BorderLayout());
        this.updateTask = new ClueSyncTask(this);
        this.controller = controller;
        this.direction = direction;
        this.clueWidth = 0;
        this.currentIndex = -1;
        this.selectionColor = selectionColor;
        this.accentColor = accentColor;
        this.inactiveColor = new Color(0x9933AA);
        this.boldFont = new Font("SansSerif", Font.BOLD, 12);
        controller.getGridView().addUpdateListener(this.updateTask);
        // When RuntimeFlags.NIO_AVAILABLE is set, neither the panel nor its list takes focus.
        if (RuntimeFlags.NIO_AVAILABLE) {
            setFocusable(false);
        }
    }

    //~ methods ...............................................................

    public final void setClueWidth(int clueWidth) {
        this.clueWidth = clueWidth;
    }

    protected final void selectClue(Clue selected, boolean disableScrolling) {
        if (this.list == null) {
            return;
        }
        // The selection listener is detached while this method changes the selection and
        // reattached afterwards, so it never sees those changes.
        this.list.removeListSelectionListener(this.selectionListener);
        int index = -1;
        if (this.clues != null) {
            // Matches by reference, not equals; a clue that is not in this panel gives index -1.
            for (int i=0; i<this.clues.length; i++) {
                if (this.clues[i] == selected) {
                    index = i;
                    break;
                }
            }
        }
        // The two modes leave opposite states: a marked currentIndex with no selection, or a list
        // selection with currentIndex reset to -1.
        if (disableScrolling) {
            setCurrentIndex(index);
            list.clearSelection();
        } else {
            if (index != list.getSelectedIndex()) {
                list.ensureIndexIsVisible(index);
            }
            list.setSelectedIndex(index);
            setCurrentIndex(-1);
        }
        list.addListSelectionListener(this.selectionListener);
        controller.requestFocus();
    }

    protected final void setCurrentIndex(int currentIndex) {
        // Returning early on an unchanged index avoids scrolling and repainting again on every
        // update.
        if (this.currentIndex == currentIndex) {
            return;
        }
        this.currentIndex = currentIndex;
        if (this.list != null) {
            this.list.ensureIndexIsVisible(currentIndex);
            this.list.repaint();
        }
    }

    /**
     * Replaces any earlier list and listener wholesale; removeAll drops the old header and scroll
     * pane before the new ones are added.
     */
    public final synchronized void setPuzzle(PuzzleState puzzle) {
        this.model = puzzle;
        ArrayList clues = puzzle.getWords(this.direction);
        this.clues = (Clue[])clues.toArray(new Clue[clues.size()]);
        this.list = new SyncedList(this, this.clues);
        this.list.setBackground(Color.white);
        this.list.setCellRenderer(
            new ClueCellRenderer(this, this.clues));
        this.selectionListener = new ClueSelectionListener(this);
        this.list.addListSelectionListener(this.selectionListener);
        if (RuntimeFlags.NIO_AVAILABLE) {
            this.list.setFocusable(false);
        }
        this.list.setSelectionBackground(this.selectionColor);
        this.list.setSelectionForeground(Color.white);
        this.scrollPane = new JScrollPane(
            new ScrollablePanel(this.list));
        this.scrollPane.getViewport().setBackground(
            Color.white);
        removeAll();
        Font boldFont = this.boldFont.deriveFont(Font.BOLD);
        JLabel header = new JLabel(
            this.direction == 0 ?"ACROSS" :"DOWN");
        header.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(
            1, 1, 0, 0, header.getBackground().darker()),
            BorderFactory.createEmptyBorder(0, 3, 0, 0)));
        header.setFont(boldFont);
        add(header, BorderLayout.NORTH);
        add(this.scrollPane, BorderLayout.CENTER);
        this.list.invalidate();
        this.scrollPane.invalidate();
        validate();
        repaint();
    }
}
