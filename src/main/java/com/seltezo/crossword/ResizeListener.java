/*
 * Calls updateTitleLayout on the panel given at construction each time the watched component is
 * resized.
 */
package com.seltezo.crossword;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {
    ResizeListener(CrosswordPanel panel) {
        this.puzzle = panel;
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        puzzle.updateTitleLayout();
    }

    private CrosswordPanel puzzle;
}
