package com.seltezo.puzzle;

/**
 * A word of a puzzle: its first cell, its direction, and the number and text of its clue.
 */
public final class WordClue
{
    public final int cell;
    public final int direction;
    /**
     * Number and text are not set by the constructor; they stay zero and null until assigned.
     */
    public int number;
    public String text;

    public WordClue(int cell, int length, int direction)
    {
        this.cell = cell;
        this.direction = direction;
    }
}
