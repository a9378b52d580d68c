package com.seltezo.crossword;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;

import com.seltezo.util.DialogUtil;

/**
 * Draws and prints the crossword; layout and paint state live on the CrosswordGridPanel it wraps.
 */
public final class GridView extends JComponent
    implements Printable
{

    //~ instance/static fields ................................................

    private CrosswordGridPanel puzzle;

    //~ constructors ..........................................................

    public GridView(CrosswordGridPanel puzzle) {
        this.puzzle = puzzle;
    }

    //~ methods ...............................................................

    public final void paint(Graphics graphics) {
        Graphics2D g2;
        // Uses the size computed in setBounds when present, otherwise the component size.
        Dimension size = this.puzzle.sizeOverride != null ?
            this.puzzle.sizeOverride :getSize();
        g2 = DialogUtil.toGraphics2D(graphics);
        // Shifts by whole cells: scroll value 3 with 20 px cells moves the drawing 60 px up or
        // left. Hidden bars add no offset.
        g2.translate(
            -(this.puzzle.horizontalScrollBar.isVisible() ?
            this.puzzle.cellPixelSize *
            this.puzzle.horizontalScrollBar.getValue() :0),
            -(this.puzzle.verticalScrollBar.isVisible() ?
            this.puzzle.cellPixelSize *
            this.puzzle.verticalScrollBar.getValue() :0));
        this.puzzle.paintGrid(g2, size, true, this.puzzle.scrollToCursor, true,
            this.puzzle.paintEnabled);
    }

    /**
     * Fits both scroll bars to the new size before the bounds change. Visible counts round down:
     * 310 px with 20 px cells shows 15.
     */
    public final void setBounds(int x, int y, int width, int height) {
        int visibleRows = height / this.puzzle.cellPixelSize,
            visibleCols = width / this.puzzle.cellPixelSize,
            puzzleRows = this.puzzle.rows,
            puzzleCols = this.puzzle.columns,
            vOffset = this.puzzle.verticalScrollBar.getValue(); 

        // Clamps the value into [0, rows - visible]; 21 rows, 15 visible and value 9 give 6. Fewer
        // rows than visible clamps to 0.
        this.puzzle.verticalScrollBar.setValues(
            Math.max(Math.min(vOffset,
            puzzleRows - visibleRows), 0), 
            visibleRows, 0, puzzleRows);
        // Block scrolling keeps one row of overlap and never moves less than one row.
        this.puzzle.verticalScrollBar.setBlockIncrement(
            Math.max(1, visibleRows - 1));

        int hOffset = this.puzzle.horizontalScrollBar.getValue();
        this.puzzle.horizontalScrollBar.setValues(
            Math.max(Math.min(hOffset, 
            puzzleCols - visibleCols), 0),
            visibleCols, 0, puzzleCols);
        this.puzzle.horizontalScrollBar.setBlockIncrement(
            Math.max(1, visibleCols - 1));
        // The painting size is never smaller than the grid at minCellSize per cell.
        this.puzzle.sizeOverride = new Dimension(
            Math.max(puzzleCols * this.puzzle.minCellSize, width),
            Math.max(puzzleRows * this.puzzle.minCellSize, height));
        super.setBounds(x, y, width, height);
    }

    /**
     * Prints the whole grid on one page; any page index above 0 returns NO_SUCH_PAGE.
     */
    public final int print(Graphics graphics, PageFormat format, int index) {
        Graphics2D g2 = (Graphics2D)graphics;

        if (index > 0) {

            return Printable.NO_SUCH_PAGE;
        }

        // Inset is 72 minus the total horizontal margin, floored at 0: width 612 with imageable
        // 576 gives 36; imageable 468 gives 0.
        int inset = 72 - (int)(format.getWidth() - format.getImageableWidth());
        inset = Math.max(0, inset);

        Cell bounds = null;

        // metrics are cached per page format

        int width = ((int)format.getImageableWidth()) - (inset << 1);
        // The inset is taken from both sides of the imageable area.
        int height = ((int)format.getImageableHeight()) - (inset << 1);
        Dimension preferredSize = new Dimension(width, height);

        // Metrics are computed once per PageFormat; the lock keeps two print calls from computing
        // and storing them at the same time.
        synchronized (this.puzzle.cache) {
            bounds = (Cell)this.puzzle.cache.get(format);
            if (bounds == null) {
                bounds = this.puzzle.computeMetrics(g2,
                    this.puzzle.scrollToCursor, preferredSize, true);
                this.puzzle.cache.put(format, bounds);
            }
        }

        // The origin moves to the imageable corner plus the inset.
        g2.translate(format.getImageableX() + inset,
            format.getImageableY() + inset);
        this.puzzle.paintBoard(
            bounds, g2, true, this.puzzle.scrollToCursor, false, true);
        return Printable.PAGE_EXISTS;
    }
}
