/*
 * One answer slot: its position in the grid's clue list, the cell indices it covers, its
 * direction, and a number that stays 0 until setNumber is called.
 */
package com.seltezo.crossword;

public final class Clue implements Comparable {

	final private int index;

	int[] cellIndices;
	public final int getIndex() {
		return index;
	}

	public final char letterAt(int i, char[] cells) {
		return cells[cellIndices[i]];
	}

	public Clue(int index, int[] cellIndices, int direction) {
		this.index = index;
		this.cellIndices = cellIndices;
		this.direction = direction;
	}
	private int number;
	public final int getNumber() {
		return number;
	}
	public final void setNumber(int n) {
		number = n;
	}
	private int direction;

	public final int getDirection() {
		return direction;
	}
	public final String toString() {
		return String.format("%d %s (%d)",
			new Object[] { Integer.valueOf(number), CrosswordGrid.directionNames[direction], Integer.valueOf(index) });
	}
	/**
	 * Orders every across clue before every down clue, then by number; e.g. 3 DOWN against 10
	 * ACROSS gives 1 - 0 = 1, so the across clue sorts first.
	 */
	public final int compareTo(Object o) {
		Clue other = (Clue)o;
		int diff = this.direction - other.direction;
		if (diff != 0)
			return diff;
		return this.number - other.number;
	}
}
