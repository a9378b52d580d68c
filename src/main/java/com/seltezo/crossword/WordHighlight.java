package com.seltezo.crossword;

import java.awt.Color;
import java.util.HashMap;

/**
 * Highlight colours for one numbered word, ordered by number.
 */
public final class WordHighlight implements Comparable {

    //~ instance/static fields ................................................

    HashMap cellSets;
    Color backgroundColor, textColor;
    private int number;
    private String label;

    //~ constructors ..........................................................

    public WordHighlight(CrosswordGridPanel panel, String label, HashMap lookup, int number, Color color, Color textColor, Color otherColor, HashMap anotherLookup) {
        this.label = label;
        this.cellSets = lookup;
        this.number = number;
        this.backgroundColor = color;
        this.textColor = textColor;
    }

    //~ methods ...............................................................

    public final int compareTo(Object v) {
        // Number first, then label: (3, "b") sorts before (12, "a"), and equal numbers fall back
        // to label order. A non-WordHighlight argument throws ClassCastException.
        WordHighlight other = (WordHighlight)v;
        WordHighlight highlight = this;
        return highlight.number != other.number ?
            highlight.number - other.number :
            highlight.label.compareTo(other.label);
    }
}
