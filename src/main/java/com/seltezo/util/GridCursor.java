package com.seltezo.util;

/**
 * Mutable position shared by a LayoutBuilder and all of its derived copies.
 */
public class GridCursor
{
	int row = 0;
	int column = 0;

	public GridCursor(int row, int column)
	{
		// Both fields start at zero whatever the arguments.
	}

	public GridCursor()
	{
	}
}
