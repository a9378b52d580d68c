package com.seltezo.crossword;

/**
 * A source of puzzle data.
 */
public interface PuzzleSource
{
	/**
	 * Labels that stand in a solution cell for a rebus. Solution letters are lower case and typed
	 * keys are lowered, so an upper-case label is never either.
	 */
	char[] REBUS_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
}
