/*
 * Lets a single component scroll vertically inside a JScrollPane. It is stretched to the
 * viewport's width but never its height, and it scrolls one font line per unit.
 */
package com.seltezo.crossword;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

public final class ScrollablePanel extends JPanel implements Scrollable {

    public ScrollablePanel() {}   //~ constructors 

    public ScrollablePanel(Component view) {
        super(new BorderLayout());
        add(view, BorderLayout.CENTER);
    }

    public final Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public final int getScrollableBlockIncrement(
        Rectangle visibleRect, int orientation, int direction)
    {
        // A block scroll keeps two lines of overlap: a 200 px view with 16 px lines moves 168 px.
        return visibleRect.height - 
            (getFontMetrics(getFont()).getHeight() << 1);
    }
    
    public final boolean getScrollableTracksViewportHeight() { return false; }

    public final boolean getScrollableTracksViewportWidth() { return true; }

    public final int getScrollableUnitIncrement(
        Rectangle visibleRect, int orientation, int direction)
    {
        return getFontMetrics(getFont()).getHeight();
    }
}
