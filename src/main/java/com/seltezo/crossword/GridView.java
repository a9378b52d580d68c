/*
 * paint shifts the drawing by the scroll bar positions and hands painting to the panel, using the
 * size setBounds last recorded. setBounds keeps both scroll bars' ranges and offsets in line with
 * how many whole cells fit. It also records a painting size no smaller than the grid at its
 * minimum cell size. print draws a single page, shrinking the area so that narrow margins widen,
 * and reuses CellMetrics from the panel's cache.
 */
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

    private CrosswordGridPanel panel;

    //~ constructors ..........................................................

    public GridView(CrosswordGridPanel panel) {
        this.panel = panel;
    }

    //~ methods ...............................................................

    public final void paint(Graphics graphics) {
        Graphics2D g2;
        // sizeOverride can be larger than the component so the grid keeps its minimum cell size;
        // getSize is used while it is still null.
        Dimension size = this.panel.sizeOverride != null ?
            this.panel.sizeOverride :getSize();
        g2 = DialogUtil.toGraphics2D(graphics);
        // Scroll values count cells, so a vertical value of 3 with 20 px cells shifts the drawing
        // up 60 px; a hidden bar adds no shift.
        g2.translate(
            -(this.panel.horizontalScrollBar.isVisible() ?
            this.panel.cellPixelSize *
            this.panel.horizontalScrollBar.getValue() :0),
            -(this.panel.verticalScrollBar.isVisible() ?
            this.panel.cellPixelSize *
            this.panel.verticalScrollBar.getValue() :0));
        this.panel.paintGrid(g2, size, true, this.panel.showNumbers, true,
            this.panel.paintEnabled);
    }

    /**
     * Fits both scroll bars to the new size before the metrics change. Visible counts round down:
     * 310 px with 20 px cells shows 15.
     */
    public final void setBounds(int x, int y, int width, int height) {
        int visibleRows = height / this.panel.cellPixelSize,
            visibleCols = width / this.panel.cellPixelSize,
            puzzleRows = this.panel.rows,
            puzzleCols = this.panel.columns,
            vOffset = this.panel.verticalScrollBar.getValue(); 

        // The old offset is clamped between 0 and rows minus visible rows: 21 rows with 15 visible
        // move an offset of 10 back to 6, and a grid that fits entirely gets 0. A page step keeps
        // one row of overlap and is never below one.
        this.panel.verticalScrollBar.setValues(
            Math.max(Math.min(vOffset,
            puzzleRows - visibleRows), 0), 
            visibleRows, 0, puzzleRows);
        this.panel.verticalScrollBar.setBlockIncrement(
            Math.max(1, visibleRows - 1));

        int hOffset = this.panel.horizontalScrollBar.getValue();
        this.panel.horizontalScrollBar.setValues(
            Math.max(Math.min(hOffset, 
            puzzleCols - visibleCols), 0),
            visibleCols, 0, puzzleCols);
        this.panel.horizontalScrollBar.setBlockIncrement(
            Math.max(1, visibleCols - 1));
        // At least the grid drawn at minCellSize: 15 columns at a 10 px minimum need 150 px even
        // inside a narrower component.
        this.panel.sizeOverride = new Dimension(
            Math.max(puzzleCols * this.panel.minCellSize, width),
            Math.max(puzzleRows * this.panel.minCellSize, height));
        super.setBounds(x, y, width, height);
    }

    public final int print(Graphics graphics, PageFormat format, int index) {
        Graphics2D g2 = (Graphics2D)graphics;

        // The board always fits on one page, so any later page index ends the print job.
        if (index > 0) {

            return Printable.NO_SUCH_PAGE;
        }

        // Java 2D page units are 1/72 inch, and the inset adds whatever the combined left and
        // right margins fall short of 72. A 612-wide page with 576 imageable has 36 of margin, so
        // 36 more is added on each side; margins of 72 or more add nothing.
        int inset = 72 - (int)(format.getWidth() - format.getImageableWidth());
        inset = Math.max(0, inset);

        CellMetrics metrics = null;

        // metrics are cached per page format

        int width = ((int)format.getImageableWidth()) - (inset << 1);
        int height = ((int)format.getImageableHeight()) - (inset << 1);
        Dimension preferredSize = new Dimension(width, height);

        // The lookup and insert run under the cache's lock, so concurrent print calls for one
        // format compute its metrics only once.
        synchronized (this.panel.cache) {
            metrics = (CellMetrics)this.panel.cache.get(format);
            if (metrics == null) {
                metrics = this.panel.computeMetrics(g2,
                    this.panel.showNumbers, preferredSize, true);
                this.panel.cache.put(format, metrics);
            }
        }

        // Moves the origin to the imageable area plus the inset, to match the reduced width and
        // height.
        g2.translate(format.getImageableX() + inset,
            format.getImageableY() + inset);
        this.panel.paintBoard(
            metrics, g2, true, this.panel.showNumbers, false, true);
        return Printable.PAGE_EXISTS;
    }
}
