/*
 * Turns a text picture of a grid into cells and clues, and answers which clues pass through a
 * given cell. parse reads equal-width lines, buildClues cuts each row and then each column into
 * runs of at least two non-block cells, and the private constructor indexes the clues per cell and
 * numbers them in reading order. Clue numbers are set only there.
 */
package com.seltezo.crossword;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

// ============================================================================================
//  Defines clues etc. 
// ============================================================================================
public final class CrosswordGrid  {


	public final int clueCount() {
		return clues.length;
	}

	public final Clue getClue(int i) {
		return clues[i];
	}

	/**
	 * Every cell gets an array in the constructor, possibly empty, so blocks and cells outside all
	 * words give 0.
	 */
	public final int cellClueCount(int i) {
		if (cellClueIndex[i] == null)
			return 0;
		return cellClueIndex[i].length;
	}

	/**
	 * Returns the b-th clue index of cell a; indices ascend within a cell, so an across clue
	 * precedes a down one.
	 */
	public final int getCellClue(int a, int b) {
		return cellClueIndex[a][b];
	}

	public final char[] getCells() {
		return cells;
	}

	final private int width;
	final private int height;
	final private char[] cells;
	final private Clue[] clues;
	final private int[][] cellClueIndex;

	private CrosswordGrid(int w, int h, Clue[] clues2, char[] cells2) {
		width = w;
		height = h;
		clues = clues2;
		cells = cells2;

		// First pass counts, per cell, how many clues cover it, so each cell's index array can be
		// sized exactly.
		int[] clueCount = new int[cells.length];
		for (int cluenum = 0; cluenum < clues.length; cluenum++) {
			Clue clue = clues[cluenum];
			for (int j = 0; j < clue.cellIndices.length; j++) {
				clueCount[clue.cellIndices[j]]++;
			}
		}

		cellClueIndex = new int[clueCount.length][];
		int number = 0;
		for (int cellnum = 0; cellnum < clueCount.length; cellnum++) {
			cellClueIndex[cellnum] = new int[clueCount[cellnum]];
		}
		// E.g. a cell covered by two clues is written at 2 - 2 = 0, then at 2 - 1 = 1, and its
		// count ends at zero.
		for (int cluenum = 0; cluenum < clues.length; cluenum++) {
			Clue clue = clues[cluenum];
			for (int j = 0; j < clue.cellIndices.length; j++) {
				int cellnum = clue.cellIndices[j];
				// Fill each cell's list from the front while counting its remaining slots down.
				cellClueIndex[cellnum][cellClueIndex[cellnum].length - clueCount[cellnum]--] = cluenum;
			}
		}

		// Now assign numbers to clues
		for (int cellnum = 0; cellnum < cellClueIndex.length; cellnum++) {
			// A cell starting both an across and a down clue takes one number for both; e.g. the
			// top-left cell of an open grid gives 1 ACROSS and 1 DOWN.
			boolean starts = false;

			for (int i = 0; i < cellClueIndex[cellnum].length; i++) {
				Clue clue = clues[cellClueIndex[cellnum][i]];
				if (clue.cellIndices[0] != cellnum)
					continue;
				if (!starts) {
					starts = true;
					number++;
				}
				clue.setNumber(number);
			}
		}
	}

	public CrosswordGrid(int width, int height, char[] cells) {
		this(width, height,
				buildClues(width, height, cells), cells);
	}

	public static CrosswordGrid load(InputStream instream) throws IOException {
		InputStreamReader reader = new InputStreamReader(instream);
		return parse(reader);
	}

	private static CrosswordGrid parse(Reader rdr) throws IOException {
		BufferedReader reader = new BufferedReader(rdr);

		ArrayList lines = new ArrayList();
		int width = -1;
		String line;
		while ((line = reader.readLine()) != null) {
			// The first line fixes the width; any later line of another length throws
			// IllegalArgumentException.
			if (width == -1)
				width = line.length();
			else if (line.length() != width)
				throw new IllegalArgumentException("Inconsistent line widths in file");
			lines.add(line.toLowerCase());
		}
		int height = lines.size();
		if (height == 0)
			throw new IllegalArgumentException("Empty file");

		char[] cells = new char[width * height];
		int i = 0;
		for (int y = 0; y < height; y++) {
			line = (String)lines.get(y);
			for (int x = 0; x < width; x++) {
				char ch = line.charAt(x);
				if (ch == ' ')
					ch = '\0';
				else if (ch == '_')
					ch = '\0';
				else if (ch == '#')
					ch = '\u007f';
				cells[i++] = ch;
			}
		}

		return new CrosswordGrid(width, height, cells);
	}


	private static Clue[] buildClues(int width, int height, char[] cells) {
		if (cells.length != (width * height))
			throw new IllegalArgumentException();
		int[] currCellIndices = new int[Math.max(width, height)];
		ArrayList clues = new ArrayList();
		// Rows come first with direction 0, then columns with 1, so every across clue has a lower
		// index than every down clue.
		for (int y = 0; y < height; y++) {
			int currLength = 0;
			for (int x = 0; x < width; x++) {
				if (cells[x + y * width] != '\u007f')
					currCellIndices[currLength++] = x + y * width;
				else
					currLength = addSegment(currCellIndices, clues, currLength, 0);
			}
			// Closes the run that reaches the row's edge; e.g. "ab#cde" yields cells 0-1 at the
			// block and 3-5 here.
			currLength = addSegment(currCellIndices, clues, currLength, 0);
		}
		for (int x = 0; x < width; x++) {
			int currLength = 0;
			for (int y = 0; y < height; y++) {
				if (cells[x + y * width] != '\u007f')
					currCellIndices[currLength++] = x + y * width;
				else
					currLength = addSegment(currCellIndices, clues, currLength, 1);
			}
			currLength = addSegment(currCellIndices, clues, currLength, 1);
		}
		return
			(Clue[])clues.toArray(new Clue[clues.size()]);
	}

	private static int addSegment(int[] currCellIndices, ArrayList clues, int currLength, int dir) {
		// Runs of one cell are dropped, so "a#b" yields no clue; the returned 0 resets the
		// caller's run length.
		if (currLength > 1) {
			int[] cellIndices = new int[currLength];
			System.arraycopy(currCellIndices, 0, cellIndices, 0, currLength);
			clues.add(new Clue(clues.size(), cellIndices, dir));
		}
		return 0;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Returns the first clue through the cell whose direction matches, or null when none does, as
	 * for a block.
	 */
	public final Clue findClue(int cellIndex, int dir, boolean pickOne) {
		int count = cellClueCount(cellIndex);
		for (int i = 0; i < count; i++) {
			int clueIndex = getCellClue(cellIndex, i);
			Clue clue =  clues[clueIndex];
			if (dir == clue.getDirection())
				return clue;
		}
		return null;
	}

	public static final String[] directionNames = { "ACROSS", "DOWN", "OTHER", };

	public static int directionIndex(String name) {
		for (int i = 0, len = directionNames.length; i < len; i++) {
			if (directionNames[i].equals(name))
				return i;
		}
		throw new IllegalArgumentException("Unrecognized direction name: " + name);
	}

}
