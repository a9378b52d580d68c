/*
 * Builds GridBagLayout panels by placing components one after another in a grid. The builder is
 * itself the GridBagConstraints passed to Container.add, and a shared GridCursor holds the next
 * cell. After each add the cursor moves right, down or both by the component's span, as motion
 * says. span, weights, withAnchor and withFill return a copy that shares the container and cursor
 * but has its own constraints, so one-off settings don't leak into later adds while placement
 * continues. skip, strut and fill move along a line; nextRow, gap and weight start the next row or
 * column.
 */
package com.seltezo.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public final class LayoutBuilder extends GridBagConstraints
{
    private Container container;
    private GridCursor cursor;
    /**
     * motion is only read in this class; it decides which cursor coordinate add and addSpacer
     * advance.
     */
    private int motion = HORIZONTAL;
    private boolean bordered = false;
    private static boolean hsbInitialized = false;
    private static float hue = (float)0;
    private Color shadowColor, highlightColor;

    public LayoutBuilder(Container container)
    {
        // Every cell starts as 1x1 with no weight, anchored top-left, stretched both ways, with
        // zero insets.
        super
        (
            0, 0, 1, 1, 0, 0, NORTHWEST, BOTH, new Insets(0, 0, 0, 0), 0, 0
        );

        this.container = container;
        cursor = new GridCursor(0, 0);
        container.setLayout(new GridBagLayout());

        // hue is static, so the lock stops two builders created at once from reading the same hue.
        // Each builder's bevel color sits 0.357 further around the hue circle than the previous
        // builder's.
        synchronized(LayoutBuilder.class)
        {
            highlightColor = Color.getHSBColor(hue, 1, 1);
            hue += 0.357;
        }

        shadowColor = highlightColor.darker();
    }

    public LayoutBuilder()
    {
        // The container is a new JPanel, made non-opaque so whatever lies behind it shows through.
        this(new JPanel());
        ((JPanel)container).setOpaque(false);
    }

    public final Container getContainer()
    {
        return container;
    }

    // For internal use:
    private LayoutBuilder(LayoutBuilder that)
    {
        // Constraints are copied but the position restarts at 0,0; add overwrites gridx and gridy
        // from the cursor anyway. insets is cloned, so setHGap or setVGap on a copy leaves the
        // original unchanged.
        super
        (
            0, 0, that.gridwidth, that.gridheight, that.weightx, that.weighty,
            that.anchor, that.fill, (Insets)that.insets.clone(), that.ipadx, that.ipady
        );

        this.container = that.container;
        // The cursor is shared, not copied, so adds through any copy advance the same position.
        this.cursor = that.cursor;
        this.motion = that.motion;
        this.bordered = that.bordered;
        this.shadowColor = that.shadowColor;
        this.highlightColor = that.highlightColor;
    }

    public final LayoutBuilder add(Component c)
    {
        gridx = cursor.column;
        gridy = cursor.row;

        if(bordered)
        {
            final JPanel panel = new JPanel(new BorderLayout());
            panel.add(c, "Center");
            panel.setBorder(BorderFactory.createBevelBorder(
                BevelBorder.RAISED, highlightColor, shadowColor));
            c = panel;
        }

        // GridBagLayout keeps its own copy of the constraints, so later changes to this builder
        // don't move components already added.
        container.add(c, this);
        // Example: with motion HORIZONTAL, span(2,1).add(c) at column 0 leaves the cursor at
        // column 2.
        if(motion == BOTH || motion == HORIZONTAL) {cursor.column += gridwidth;}
        if(motion == BOTH || motion == VERTICAL) {cursor.row += gridheight;}

        return this;
    }

    private LayoutBuilder addSpacer(int gap, double weight)
    {
        // With no gap and no weight nothing is added; the cursor just moves past one cell.
        if(gap == 0 && weight == 0)
        {
            if(motion == BOTH || motion == HORIZONTAL) {cursor.column += gridwidth;}
            if(motion == BOTH || motion == VERTICAL) {cursor.row += gridheight;}
        }
        else
        {
            if(motion == HORIZONTAL)
            {
                // The strut is added through a weighted copy, and that add advances the shared
                // cursor. With motion BOTH the vertical branch below is taken.
                weights(weight, 0).add(Box.createHorizontalStrut(gap));
            }
            else
            {
                weights(0, weight).add(Box.createVerticalStrut(gap));
            }
        }

        return this;
    }

    public final LayoutBuilder skip()
    {
        return addSpacer(0, 0);
    }

    public final LayoutBuilder strut(int gap)
    {
        return addSpacer(gap, 0);
    }

    public final LayoutBuilder fill()
    {
        return addSpacer(0, 1);
    }

    public final LayoutBuilder weight(int gap, double glue)
    {
        // Ending a line has no single direction when the cursor moves both ways.
        if(motion == BOTH)
        {
            throw new IllegalArgumentException(
                "Can't advance with motion = BOTH");
        }

        if(motion == HORIZONTAL)
        {
            if(gap > 0 || glue > 0)
            {
                // A vertical strut in the last cell of the row sets the row's minimum height to
                // gap and gives it glue as vertical weight, before the cursor moves to column 0 of
                // the next row.
                weights(0, glue).add(Box.createVerticalStrut(gap));
            }
            ++cursor.row;
            cursor.column = 0;
        }
        else
        {
            if(gap > 0 || glue > 0)
            {
                // Mirror case: a horizontal strut ends the column, then the cursor moves to row 0
                // of the next column.
                weights(glue, 0).add(Box.createHorizontalStrut(gap));
            }
            cursor.row = 0;
            ++cursor.column;
        }

        return this;
    }

    public final LayoutBuilder nextRow()
    {
        return weight(0, 0);
    }

    public final LayoutBuilder gap(int gap)
    {
        return weight(gap, 0);
    }

    public final LayoutBuilder span(int w, int h)
    {
        // span, weights, withAnchor and withFill each return a changed copy and leave this
        // builder's constraints as they were.
        final LayoutBuilder result = new LayoutBuilder(this);
        result.gridwidth = w;
        result.gridheight = h;
        return result;
    }

    public final LayoutBuilder weights(double weightX, double weightY)
    {
        final LayoutBuilder result = new LayoutBuilder(this);
        result.weightx = weightX;
        result.weighty = weightY;
        return result;
    }

    public final LayoutBuilder withAnchor(int anchor)
    {
        final LayoutBuilder result = new LayoutBuilder(this);
        result.anchor = anchor;
        return result;
    }

    public final LayoutBuilder withFill(int fill)
    {
        final LayoutBuilder result = new LayoutBuilder(this);
        result.fill = fill;
        return result;
    }

    /**
     * Returns a copy whose components take extra space both ways.
     */
    public final LayoutBuilder expand()
    {
        return weights(1, 1);
    }

    /**
     * Splits the horizontal gap between the left and right insets of the components added next.
     */
    public final LayoutBuilder setHGap(int gap)
    {
        // Integer division puts the odd pixel on the right: gap 5 gives left 2 and right 3. Unlike
        // span, this changes this builder in place.
        insets.left = gap / 2;
        insets.right = gap - gap / 2;
        return this;
    }

    public final LayoutBuilder setVGap(int gap)
    {
        // Same split as setHGap: gap 5 gives top 2 and bottom 3.
        insets.top = gap / 2;
        insets.bottom = gap - gap / 2;
        return this;
    }

    /**
     * Puts an empty border of the given width around the container.
     */
    public final LayoutBuilder padding(int padding)
    {
        ((JComponent)container).setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));
        return this;
    }
}
