package com.seltezo.util;

import java.text.BreakIterator;
import java.text.CharacterIterator;
import java.util.Arrays;

public final class WordBreakIterator extends BreakIterator {
    private int[] breaks;
    private int index = 0;
    private CharacterIterator text;

    public final int current() {
        return breaks[index];
    }

    public final int first() {
        index = 0;
        return breaks[0];
    }

    public final int last() {
        index = breaks.length - 1;
        return breaks[index];
    }

    public final CharacterIterator getText() {
        return text;
    }

    /**
     * Jumps to the first break strictly after offset and makes it current; returns DONE and leaves
     * index unchanged when no break lies beyond offset.
     */
    public final int following(int offset) {
        for (int i = 0, len = breaks.length; i<len; ++i) {
            if (breaks[i] > offset) {
                index = i;
                return breaks[i];
            }
        }
        return BreakIterator.DONE;
    }

    public final int next() {
        if (index+1 >= breaks.length) {
            return BreakIterator.DONE;
        }
        return breaks[++index];
    }

    /**
     * Moves n breaks forward, or backward for negative n; a target outside the array returns DONE
     * and leaves index where it was.
     */
    public final int next(int n) {
        int tmp = index + n;
        if (tmp >= breaks.length || tmp < 0) {
            return BreakIterator.DONE;
        }
        index = tmp;
        return breaks[index];
    }

    public final int previous() {
        if (index <= 0) {
            return BreakIterator.DONE;
        }
        return breaks[--index];
    }

    public final void setText(CharacterIterator text) {
        this.text = text;

        char prev = ' ';
        boolean inHyphenate = false;

        CellSet cellSet = new CellSet();

        cellSet.add(text.getBeginIndex());
        cellSet.add(text.getEndIndex());

        int i=0;
        // Because prev starts as a space, offset 0 is always a break. For "a b" the breaks are 0,
        // 1 and 2, plus the end index 3.
        for (char c = text.first(); c != CharacterIterator.DONE; c = text.next()) {
            if (Character.isWhitespace(c) || Character.isWhitespace(prev) ||
                (inHyphenate && (Character.isLetterOrDigit(c))) || (c == '\u1806') || (c == '\u2014')) {
                cellSet.add(i);
            }
            // A '-' after a digit does not count, so "10-12" stays one piece, while "co-op" gets a
            // break before the second "o" and yields the breaks 0, 3 and 5.
            inHyphenate =
                (Character.isLetterOrDigit(prev) &&
                ((c == '-' && !Character.isDigit(prev)) || (c == '\u00ad') || (c == '\u058A') ||
                 (c=='\u2013') || (c=='\u2014') || (c=='\u2012')));
            prev = c;
            ++i;
        }

        // The collected offsets are copied out and sorted, so next and previous walk them in
        // ascending order.
        breaks = new int[cellSet.size()];
        i = 0;
        for (CellIterator j = cellSet.iterator(); j.hasNext(); ) {
            breaks[i++] = j.next();
        }
        Arrays.sort(breaks);
    }
}
