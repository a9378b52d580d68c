package com.seltezo.crossword;

import java.awt.Color;
import java.util.HashMap;

/**
 * Highlight colours for a set of cells, named by a label and ordered by priority.
 */
public final class WordHighlight implements Comparable {

    //~ instance/static fields ................................................

    HashMap cellSets;
    Color backgroundColor, textColor;
    private int priority;
    private String label;

    //~ constructors ..........................................................

    public WordHighlight(CrosswordGridPanel panel, String label, HashMap cellSets, int priority, Color backgroundColor, Color textColor, Color otherColor, HashMap anotherLookup) {
        this.label = label;
        this.cellSets = cellSets;
        this.priority = priority;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    //~ methods ...............................................................

    public final int compareTo(Object v) {
        // Priority first, then label: (3, "b") sorts before (12, "a"), and equal priorities fall
        // back to label order. A non-WordHighlight argument throws ClassCastException.
        WordHighlight other = (WordHighlight)v;
        return this.priority != other.priority ?
            this.priority - other.priority :
            this.label.compareTo(other.label);
    }
}
