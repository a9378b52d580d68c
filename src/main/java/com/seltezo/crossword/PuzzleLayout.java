/*
 * Plain holder of layout state: fonts, grid size, measuring context, clue lists, cell size,
 * selection, cursor and hover positions, word and rebus lists. All of it is public mutable fields
 * that other code reads and writes directly.
 */
package com.seltezo.crossword;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;

final class PuzzleLayout {
   public Font headerFont;
   public Font clueFont;
   public Font numberFont;
   public Font largeFont;
   public CrosswordGridPanel panel;
   public int columns;
   public int rows;
   public FontRenderContext renderContext;
   public FontMetrics metrics;
   public ArrayList acrossClues;
   public ArrayList downClues;
   public int cellSize;
   public int gridOffset;
   public int selectedIndex;
   public CellMetrics cursor;
   public int highlightCount;
   public boolean showNumbers;
   public Point origin;
   public Point anchor;
   public Point cursorPoint;
   public ArrayList words;
   public int hoverX;
   public int hoverY;
   public ArrayList rebusList;

   /**
    * The printer argument is not stored, and every field starts as null, 0 or false until its
    * users set it.
    */
   PuzzleLayout(CrosswordPrinter printer) {
   }
}
