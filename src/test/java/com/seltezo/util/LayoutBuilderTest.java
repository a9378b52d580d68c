/*
 * Checks that LayoutBuilder's chained span, withAnchor and withFill settings reach the
 * GridBagConstraints that the panel's GridBagLayout stores for each added component. The builder
 * must have installed that layout on the panel, or the cast below fails.
 */
package com.seltezo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class LayoutBuilderTest {
    @Test
    void spanAnchorAndFillReachTheConstraints() {
        JPanel panel = new JPanel();
        LayoutBuilder layout = new LayoutBuilder(panel);
        JLabel tall = new JLabel(), west = new JLabel(), wide = new JLabel();
        // The call span(1, 2) is read as width then height, so the 2 appears as gridheight.
        layout.span(1, 2).add(tall);
        layout.withAnchor(GridBagConstraints.WEST).add(west);
        layout.withFill(GridBagConstraints.HORIZONTAL).add(wide);
        GridBagLayout bag = (GridBagLayout)panel.getLayout();
        assertEquals(2, bag.getConstraints(tall).gridheight);
        assertEquals(GridBagConstraints.WEST, bag.getConstraints(west).anchor);
        assertEquals(GridBagConstraints.HORIZONTAL, bag.getConstraints(wide).fill);
    }
}
