package com.seltezo.crossword;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;

/**
 * Holds layout state as public fields and the constructor sets none of them, so every reference
 * starts null and every number starts at zero until assigned elsewhere.
 */
final class PuzzleLayout {
   public Font headerFont;
   public Font clueFont;
   public Font numberFont;
   public Font letterFont;
   public CrosswordPanel2 panel;
   public int pageWidth;
   public int pageHeight;
   public FontRenderContext fontRenderContext;
   public FontMetrics baseFontMetrics;
   public ArrayList leftColumn;
   public ArrayList rightColumn;
   public int gridX;
   public int gridY;
   public int boxSize;
   public Cell cell;
   public int highlightedCells;
   public boolean showClueNumbers;
   public Point origin;
   public Point anchor;
   public Point cursorPoint;
   public ArrayList words;
   public int hoveredWordIndex;
   public int hoveredBoxIndex;
   public ArrayList rebusList;

   PuzzleLayout(CrosswordPrinter printer) {
   }
}
