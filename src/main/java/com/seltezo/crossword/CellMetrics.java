package com.seltezo.crossword;

import java.awt.Font;
import java.util.HashMap;

/**
 * Metrics of the grid's cells at one size, as computeMetrics fills them.
 */
final class CellMetrics
{
	int cellSize;
	int innerSize;
	/**
	 * Height of the clue number strip in pixels; it is 0, and numberFont is null, when numbers are
	 * off.
	 */
	int numberArea;
	Font numberFont;
	int numberAscent;
	Font letterFont;
	HashMap glyphMetrics;
	int letterBaseline;
	Font smallFont;
	Font tinyFont;
	int originX;
	int originY;
	int letterY;
}
