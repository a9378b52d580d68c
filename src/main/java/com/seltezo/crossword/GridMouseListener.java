/*
 * Turns mouse input on the crossword grid into selection changes. A press picks a cell, or flips
 * direction when it lands on the cell already selected. A release can flip direction when the
 * pointer ends on a different cell of the same word in the other direction. pressedIndex carries
 * the cell hit on press over to the release, and moving the mouse records its position and turns
 * tooltips off.
 */
package com.seltezo.crossword;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import com.seltezo.util.RuntimeFlags;

final class GridMouseListener
    implements MouseListener, MouseMotionListener
{

    //~ instance/static fields ................................................

    private CrosswordPanel controller;
    /**
     * Cell under the last press, or -1 when the press missed the grid; mouseReleased compares it
     * with the release cell for popup triggers.
     */
    private int pressedIndex;

    //~ constructors ..........................................................

    GridMouseListener(CrosswordPanel controller) {
        this.controller = controller;
    }

    //~ methods ...............................................................

    public final void mousePressed(MouseEvent event) {
        Point p = event.getPoint();
        // cellAt returns -1 outside every cell, and the press then changes nothing.
        int index = this.controller.getGridView().cellAt(p),
            selectedIndex = this.controller.getGridView().getSelectedCell();
        this.pressedIndex = index;
        if (index == -1) {
            return;
        }
        // Popup triggers, and buttons other than the first when RuntimeFlags.NIO_AVAILABLE is set,
        // leave the selection alone.
        if (event.isPopupTrigger() || (RuntimeFlags.NIO_AVAILABLE &&
            event.getButton() != MouseEvent.BUTTON1))
        {
            return;
        }
        if (this.pressedIndex != -1) {
            // Pressing the cell that is already selected toggles between across and down instead
            // of selecting it again.
            if (selectedIndex == index) {
                this.controller.getGridView()
                    .setDown(
                    !this.controller.getGridView().isDown());
            } else {
                this.controller.getGridView().selectCell(this.pressedIndex);
            }
        }
        this.controller.requestFocus();
    }

    public final void mouseDragged(MouseEvent v) {}

    public final void mouseReleased(MouseEvent event) {
        int index = this.controller.getGridView().cellAt(event.getPoint()), itemIndex;
        if ((event.isPopupTrigger() && index == this.pressedIndex) || 
            (RuntimeFlags.NIO_AVAILABLE && event.getButton() != MouseEvent.BUTTON1))
        {
            return;
        }
        if (index == -1) {
            return;
        }
        // Releasing on a different cell of the same word in the other direction switches to that
        // direction. A selection of -1 means nothing is selected.
        if ((itemIndex = this.controller.getGridView().getSelectedCell()) != -1 &&
            itemIndex != index)
        {
            // This is 0 while the view is down, so the lookup uses the direction opposite the
            // current one.
            int direction = this.controller.getGridView()
                .isDown() ?0 :1;
            CrosswordGrid grid = this.controller.getGridView().getPuzzle().getGrid();
            // Two cells without a word in that direction share none.
            if (grid.findClue(index, direction, true) != null &&
                grid.findClue(index, direction, true) ==
                grid.findClue(itemIndex, direction, true))
            {
                this.controller.getGridView().setDown(
                    !this.controller.getGridView().isDown());
            }
        }
        // Any tooltip is hidden after each release that gets this far.
        this.controller.showToolTip(false);
    }

    public final void mouseClicked(MouseEvent e) {}

    public final void mouseEntered(MouseEvent e) {}

    public final void mouseExited(MouseEvent e) {}

    public final void mouseMoved(MouseEvent event) {
        this.controller.lastMousePoint = event.getPoint();
        this.controller.getGridView().setTooltipsEnabled(false);
    }
}
