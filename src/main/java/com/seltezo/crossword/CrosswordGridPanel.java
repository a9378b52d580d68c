/*
 * Shows a crossword puzzle as a scrollable, clickable grid and keeps the cursor cell, the across
 * or down direction, the cells of the word under the cursor, and named word highlights. Every
 * selection change goes through onSelectionChanged, which rebuilds the word's cell set, scrolls
 * the word and cursor into view, repaints and then runs the update listeners. Painting runs
 * paintGrid, then computeMetrics (cached by size and flags), then paintBoard, which draws fixed
 * layers from background to grid lines. setBounds derives cellPixelSize, which hit testing, cursor
 * and tooltip placement and scrolling all share. Immediate tooltips change the delays of the
 * shared ToolTipManager and restore them later.
 */
package com.seltezo.crossword;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import com.seltezo.util.CellIterator;
import com.seltezo.util.CellSet;
import com.seltezo.util.DialogUtil;
import com.seltezo.util.LayoutBuilder;

/**
 * Swing panel that draws a crossword grid with its selection, highlights,
 * clue numbers and rebus entries.
 */
public class CrosswordGridPanel extends JPanel {
	
	/**
	 * Light color passed as the highlight color by the puzzle constructor; set in the static
	 * initializer.
	 */
	private static Color wordColor;
	
	/**
	 * Passed as the cursor color by the puzzle constructor.
	 */
	private static Color defaultColor;
	
	/**
	 * Fill used for the cursor when it rests on a black cell.
	 */
	private static Color blackCellColor;
	
	/** Basic constructor given a font and cursor color, and a highlight color */
	public CrosswordGridPanel(Font baseFont, Color cursorColor, Color highlightColor) {
		this.baseFont= baseFont;
		this.cursorColor= cursorColor;
		this.highlightColor= highlightColor;
		
		// The grid view and both scroll bars are placed inside this panel by the builder.
		LayoutBuilder builder= new LayoutBuilder(this);
		
		builder.fill().expand().nextRow();
		builder.add(gridView).add(verticalScrollBar).weight(0, 1.0);
		builder.add(horizontalScrollBar).nextRow();
		// One listener instance serves both scroll bars.
		ScrollRepaintListener gl= new ScrollRepaintListener(this);
		verticalScrollBar.addAdjustmentListener(gl);
		horizontalScrollBar.addAdjustmentListener(gl);
		
		this.setOpaque(true);
		this.setForeground(Color.black);
		// Registering with the shared tooltip manager makes Swing ask this panel for tooltip text
		// and location.
		ToolTipManager ttm= ToolTipManager.sharedInstance();
		ttm.registerComponent(this);
		this.addFocusListener(this.focusHandler);
		this.addMouseListener(new HoverListener(this));
	}
	
	/**
	 * Basic constructor given a puzzle and the font for letters
	 */
	public CrosswordGridPanel(Font baseFont, PuzzleState aPuzzle) {
		// The static colors are set in the static initializer before any instance exists. The
		// first puzzle goes through applyPuzzle with no earlier puzzle, so the selection stays
		// unset.
		this(baseFont, defaultColor, wordColor);
		this.applyPuzzle(aPuzzle, true);
	}
	
	/**
	 * Listeners run in the order added, on the caller's thread, after each selection change that
	 * leaves a cell selected.
	 */
	public final void addUpdateListener(Runnable r) {
		this.updateListeners.add(r);
	}
	
	public final int getSelectedCell() {
		// Returns -1 while nothing is selected.
		return this.selectedCell;
	}
	
	/** Returns true while the selection runs down. */
	public final boolean isDown() {
		return this.downMode;
	}
	
	/**
	 * Selects the given cell.
	 */
	public final void selectCell(int cellIndex) {
		// A puzzle must already be set, because onSelectionChanged reads its grid for any index
		// other than -1.
		this.selectedCell= cellIndex;
		this.onSelectionChanged();
	}
	
	/**
	 * Selects the given cell and direction.
	 */
	public final void selectCellAndDirection(int cellIndex, boolean down) {
		this.selectedCell= cellIndex;
		this.downMode= down;
		this.onSelectionChanged();
	}
	
	/**
	 * Selects the first cell and the direction of the word at the given cell
	 * index, or clears the selection for -1.
	 */
	public final void selectWordAt(int cellIndex) {
		int ix= -1;
		// A null direction never reaches the call at the end, because both branches assign one.
		Boolean down= null;
		
		if (cellIndex == -1) {
			ix= -1;
			// Clearing also resets the direction to across.
			down= false;
		}
		else {
			// Example: in a 15-column grid, a word on cells {16, 31, 46} has af[1] = 31, not 17,
			// so it runs down, and cell 16 is selected in down mode.
			Clue w= this.puzzle.getWordAt(cellIndex);
			int[] af= w.cellIndices;
			int firstCell= af[0];
			// A word counts as across when its second cell is the next index; a one-cell word also
			// counts as across.
			boolean across= af.length < 2 || af[1] == firstCell + 1;
			ix= firstCell;
			down= !across;
		}
		
		this.selectCellAndDirection(ix, down);
	}
	
	/**
	 * Returns the index of the clue through the selected cell in the current
	 * direction.
	 * 
	 * @return the clue index or -1 for no puzzle, no cell, or no clue in the
	 *         current direction
	 */
	public final int getSelectedWordNumber() {
		if (this.puzzle == null)
			return -1;
		CrosswordGrid g= this.puzzle.getGrid();
		
		// Every clue listed for the selected cell is tried, and the first one whose direction
		// matches downMode wins.
		int firstCellInWord= this.selectedCell;
		if (firstCellInWord < 0)
			return -1;
		
		int n= g.cellClueCount(firstCellInWord);
		for (int i= 0; i < n; i++) {
			int cix= g.getCellClue(firstCellInWord, i);
			Clue w= g.getClue(cix);
			
			int[] af= w.cellIndices;
			// One-cell clues are skipped, so they never match either direction.
			if (af.length >= 2) {
				// A step of more than one index between the first two cells means the word runs
				// down.
				boolean vertical= af[1] - af[0] > 1;
				if (vertical == this.downMode)
					return w.getIndex();
			}
		}
		
		return -1;
	}
	
	/**
	 * Recomputes the highlighted word after the selected cell or mode changes,
	 * scrolls it into view and notifies the update listeners.
	 */
	protected synchronized void onSelectionChanged() {
		// A fresh set replaces the old one before the early return, so clearing the selection with
		// -1 also clears the highlighted word, repaints and skips the listeners.
		this.selectedCells= new CellSet();
		int sc= this.selectedCell;
		if (sc == -1) {
			this.repaint();
			return;
		}
		
		// The bounds are half-open in cell units: columns wlo to whi and rows wtp to wbt. They
		// start as the cursor cell alone; with 15 columns and sc = 47, cix = 2 and rix = 3, giving
		// columns 2 to 3 and rows 3 to 4.
		int wlo, cix, cx, whi, wtp, rix, rx, wbt;
		wlo= cix= sc % this.columns;
		whi= cix + 1;
		wtp= rix= sc / this.columns;
		wbt= rix + 1;
		
		// A selected cell needs a puzzle, since its grid is read here.
		CrosswordGrid g= this.puzzle.getGrid();
		
		// The direction code is 1 for down and 0 for across.
		Clue clue= g.findClue(sc, this.downMode ? 1 : 0, true);
		if (clue != null) {
			// Widens the bounds to cover every cell of the word and records each cell for
			// paintSelection.
			for (int ix: clue.cellIndices) {
				cx= ix % this.columns;
				rx= ix / this.columns;
				wlo= Math.min(wlo, cx);
				whi= Math.max(whi, cx + 1);
				wtp= Math.min(wtp, rx);
				wbt= Math.max(wbt, rx + 1);
				this.selectedCells.add(ix);
			}
		}
		
		// scroll the word into view, then make sure the cursor cell is visible
		if (this.horizontalScrollBar.isVisible()) {
			// Scroll values count cells, and mx is the number of whole cells the view shows
			// across.
			int slo= this.horizontalScrollBar.getValue();
			int mx= this.gridView.getWidth() / this.cellPixelSize;
			// When the word starts left of the view but ends inside it, the view scrolls back only
			// so far that the word's end stays visible. Example: slo = 5, mx = 10, columns 3 to 8
			// gives max(3, -2) = 3.
			if (wlo < slo && whi < slo + mx)
				this.horizontalScrollBar.setValue(Math.max(wlo, whi - mx));
			else if (mx > 0 && whi > slo + mx && wlo > slo)
				this.horizontalScrollBar.setValue(Math.min(whi - mx, wlo));
			// Then the cursor column is brought into view; when this sets the value it wins over
			// the word adjustment, because it is set last.
			if (cix < slo)
				this.horizontalScrollBar.setValue(cix);
			else if (mx > 0 && cix + 1 > slo + mx)
				this.horizontalScrollBar.setValue(cix + 1 - mx);
		}
		
		// Same steps for rows, using the view height.
		if (this.verticalScrollBar.isVisible()) {
			int slo= this.verticalScrollBar.getValue();
			int mx= this.gridView.getHeight() / this.cellPixelSize;
			if (wtp < slo && wbt < slo + mx)
				this.verticalScrollBar.setValue(Math.max(wtp, wbt - mx));
			else if (mx > 0 && wbt > slo + mx && wtp > slo)
				this.verticalScrollBar.setValue(Math.min(wbt - mx, wtp));
			if (rix < slo)
				this.verticalScrollBar.setValue(rix);
			else if (mx > 0 && rix + 1 > slo + mx)
				this.verticalScrollBar.setValue(rix + 1 - mx);
		}
		
		// Repaints before the listeners run, so they see the new selectedCells.
		this.repaint();
		
		for (Runnable r: this.updateListeners) {
			r.run();
		}
	}
	
	/**
	 * Sets the down mode.
	 */
	public final void setDown(boolean down) {
		this.downMode= down;
		this.onSelectionChanged();
	}
	
	/**
	 * Returns the cell containing the given point or -1.
	 */
	public final int cellAt(Point p) {
		Dimension d= this.getEffectiveSize();
		int cs= this.cellPixelSize;
		// Uses the same offsets as painting: the grid is centered across the width and shifted by
		// the scroll values times the cell size. Example: width 500, 15 columns of 30 px and no
		// scroll give x = 25, so p.x = 80 falls in column 1.
		int x= (d.width - this.columns * cs) / 2 - this.horizontalScrollBar.getValue() * cs;
		int y= -this.verticalScrollBar.getValue() * cs;
		
		// Division rounds down, so a point left of or above the grid maps to a negative column or
		// row.
		int c= Math.floorDiv(p.x - x, cs);
		if (c < 0 || c >= this.columns)
			return -1;
		
		int r= Math.floorDiv(p.y - y, cs);
		if (r < 0 || r >= this.rows)
			return -1;
		
		// Cells are numbered row by row.
		return r * this.columns + c;
	}
	
	/**
	 * Returns the (x, y) location for the component-level cursor
	 */
	public final Point getCursorPoint() {
		int cix= this.selectedCell;
		if (cix == -1)
			return null;
		
		Dimension d= this.getEffectiveSize();
		int cs= this.cellPixelSize;
		int cx= (d.width - this.columns * cs) / 2 - this.horizontalScrollBar.getValue() * cs;
		int cy= -this.verticalScrollBar.getValue() * cs;
		int ix= cix % this.columns;
		int iy= cix / this.columns;
		// The point lies two pixels inside the cell's bottom-right corner. Example: cs = 30, x
		// offset 25, column 2, row 1 gives (113, 58).
		return new Point(ix * cs + cx + cs - 2, iy * cs + cy + cs - 2);
	}
	
	private Dimension getEffectiveSize() {
		// When sizeOverride is set, it replaces the component size in hit testing and in cursor
		// and tooltip placement.
		return this.sizeOverride == null ? this.getSize() : this.sizeOverride;
	}
	
	/**
	 * Computes the cell metrics for the current puzzle at the given size, with
	 * or without room for clue numbers. The last result is cached and reused
	 * while the size and flags stay the same.
	 */
	protected final CellMetrics computeMetrics(Graphics g, boolean numbers, Dimension s, boolean squeeze) {
		// The cache key is the size plus both flags; setRebuses and a new puzzle clear
		// cachedSize to force a recompute. The fonts are not part of the key.
		if (s.equals(this.cachedSize) && this.cachedNumbers == numbers && this.cachedSqueeze == squeeze) {
			return this.cachedMetrics;
		}
		// The key is stored before the work, and the result is stored at the end.
		this.cachedSize= s;
		this.cachedSqueeze= squeeze;
		this.cachedNumbers= numbers;
		
		Graphics2D g2= DialogUtil.toGraphics2D(g);
		CellMetrics m= new CellMetrics();
		
		FontRenderContext frc= g2.getFontRenderContext();
		
		// The first 36 characters are the letters A to Z and then the digits, which the height
		// loop below measures. The rest only add per-character metrics.
		StringBuffer glyphString= new StringBuffer();
		for (char c= 'A'; c <= 'Z'; c++)
			glyphString.append(c);
		for (char d= '0'; d <= '9'; d++)
			glyphString.append(d);
		
		// Extra characters are uppercased so that they match paintCharacter, which uppercases
		// before looking up metrics.
		String alts= "\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00ff,.?!;:~@#$%^&|_=-+*/\\`'\"<>()[]{}";
		for (int i= 0, n= alts.length(); i < n; i++) {
			glyphString.append(Character.toUpperCase(alts.charAt(i)));
		}
		String glyphs= glyphString.toString();
		GlyphVector gv= this.baseFont.createGlyphVector(frc, glyphs);
		
		// Vertical extents of the letters and digits (the first 36 glyphs)
		double maxBottom= 0, minTop= 0, bottomSum= 0, topSum= 0, width= 0;
		// Glyph bounds are relative to the baseline, with negative y above it.
		for (int i= 0; i < 36; i++) {
			GlyphMetrics gm= gv.getGlyphMetrics(i);
			Rectangle2D rm= gm.getBounds2D();
			double iy0= rm.getY(), iy1= iy0 + rm.getHeight();
			// Puts the top edge in iy0 and the bottom edge in iy1.
			if (iy1 < iy0) {
				double swap= iy1;
				iy1= iy0;
				iy0= swap;
			}
			// Clamps so that top <= 0 <= bottom, so that each sum collects only ascent or only
			// descent.
			if (iy1 < 0.0)
				iy1= 0.0;
			if (iy0 > 0.0)
				iy0= 0.0;
			maxBottom= Math.max(iy1, maxBottom);
			minTop= Math.min(iy0, minTop);
			width= Math.max(rm.getWidth(), width);
			topSum= topSum + iy0;
			bottomSum= bottomSum + iy1;
		}
		double t1;
		double textHeight;
		// t1 is 1.5 times the average of the smaller side. Example: an ascent sum of 600 and a
		// descent sum of 18 take the else branch, so t1 = 18 * 1.5 / 36 = 0.75. With minTop = -17,
		// textHeight = 17.75.
		if (bottomSum > -topSum) {
			t1= (-topSum) * 1.5 / 36.0;
			textHeight= maxBottom + t1;
		}
		else {
			t1= bottomSum * 1.5 / 36.0;
			textHeight= -minTop + t1;
		}
		
		// One pixel is kept back for the closing grid line. Example: 451 by 451 for 15 by 15 gives
		// 30, then clamped to the min and max and to at least 1.
		m.cellSize= Math.min((s.width - 1) / this.columns, (s.height - 1) / this.rows);
		if (m.cellSize < this.minCellSize)
			m.cellSize= this.minCellSize;
		if (m.cellSize > this.maxCellSize)
			m.cellSize= this.maxCellSize;
		if (m.cellSize <= 0)
			m.cellSize= 1;
		
		m.innerSize= m.cellSize;
		
		if (!numbers) {
			m.numberArea= 0;
			m.numberFont= null;
			m.numberAscent= 0;
		}
		else {
			// The number strip starts at a quarter of the cell and grows toward 13 px (10 when
			// squeezed), at most a third of the cell, then a floor of 8 (6). Example: cellSize 30
			// gives 7, then min(13, 9) = 9, which passes the floor of 8.
			m.numberArea= m.cellSize / 4;
			
			int clueSpace= squeeze ? 10 : 13;
			
			int minClueSpace= squeeze ? 6 : 8;
			
			if (m.numberArea < clueSpace) {
				int ind1= (int)(m.cellSize / 3.2);
				m.numberArea= Math.min(clueSpace, ind1);
			}
			if (m.numberArea < minClueSpace) {
				int ind1= (int)(m.cellSize / 2.3);
				m.numberArea= Math.min(minClueSpace, ind1);
			}
			
			String anum= "0123456789";
			float fontSize= 24;
			// numberBaseFont is 24-point Dialog, so scaling 24 by (numberArea - 1) / twid makes
			// the digits about numberArea - 1 pixels tall.
			float twid= DialogUtil.textHeight(g2, this.numberBaseFont, anum);
			
			float f= (m.numberArea - 1) / twid;
			int sz1= (int)(fontSize * f);
			m.numberFont= this.numberBaseFont.deriveFont(Font.PLAIN, sz1);
			m.numberAscent= (int)(DialogUtil.textHeight(g2, m.numberFont, anum) + 2.65);
			// The strip becomes the measured digit height plus 2.65, truncated, and comes off the
			// letter height.
			m.numberArea= m.numberAscent;
			m.innerSize= m.innerSize - m.numberArea;
		}
		
		// Example: innerSize 20 unsqueezed gives 20 / 15 = 1.33, raised to the 1.4 floor.
		float padding= Math.max(m.innerSize / (squeeze ? 6f : 15f), squeeze ? 3.2f : 1.4f);
		
		// scale the letters to the free height, unless they would get too wide
		float hz= m.innerSize - padding * 2 + (numbers ? 1 : 0);
		float x= hz / (float)textHeight;
		int mh= (int)(x * width);
		// If the widest letter or digit at that scale would overflow the cell width minus padding,
		// the scale follows the width instead.
		if (mh > m.cellSize - padding * 2)
			x= (m.cellSize - padding * 2) / (float)width;
		m.letterFont= this.baseFont.deriveFont((float)(int)(24 * x));
		
		g2.getFontMetrics(m.letterFont);
		FontRenderContext frc2= g2.getFontRenderContext();
		GlyphVector glyphVector1= m.letterFont.createGlyphVector(frc2, glyphs);
		// Per-character metrics at the final letter font, keyed by the uppercase character, for
		// centering in paintCharacter.
		m.glyphMetrics= new HashMap();
		for (int i= 0, n= glyphs.length(); i < n; i++) {
			m.glyphMetrics.put(Character.valueOf(glyphs.charAt(i)), glyphVector1.getGlyphMetrics(i));
		}
		// Scaled text height, rounded; the rebus baseline in paintCharacter depends on it.
		m.letterBaseline= (int)(x * (float)textHeight + 0.5);
		m.smallFont= this.baseFont.deriveFont((float)Math.floor(10 * x));
		g.getFontMetrics(m.smallFont);
		m.tinyFont= this.baseFont.deriveFont((float)Math.floor(7 * x));
		g.getFontMetrics(m.tinyFont);
		
		// Centers the grid across the width, and pins it to the left edge when the grid is wider.
		m.originX= (s.width - this.columns * m.cellSize) / 2;
		if (m.originX < 0)
			m.originX= 0;
		
		m.originY= 0;
		// Baseline offset below the number strip. Because paintCharacter adds numberArea back, a
		// letter's baseline sits padding plus the scaled descent t1 * x above the cell's bottom.
		m.letterY= (int)(m.cellSize - padding - m.numberArea - (int)(float)(t1 * x) + 0.5);
		this.cachedMetrics= m;
		return m;
	}
	
	/**
	 * Paints the grid at the given size, computing the metrics first.
	 */
	public final synchronized void paintGrid(Graphics g, Dimension s, boolean eraseFirst, boolean showNumbers, boolean showHighlights, boolean showErrors) {
		// The showNumbers flag is passed both to the metrics and to the painting, so both agree on
		// the number strip.
		CellMetrics m= this.computeMetrics(g, showNumbers, s, false);
		// Letters are always drawn here, and showHighlights controls the cursor, selection and
		// highlight layers.
		this.paintBoard(m, g, true, showNumbers, showHighlights, showErrors);
	}
	
	/**
	 * Paints the grid with the given metrics. Letters, clue numbers, the
	 * cursor and the letters of checked words are each optional.
	 */
	public final synchronized void paintBoard(CellMetrics m, Graphics g, boolean showLetters, boolean showNumbers, boolean showCursor, boolean showErrors) {
		Graphics2D g2= DialogUtil.toGraphics2D(g);
		// Normalized strokes keep the 1 px grid lines and frames on whole pixels.
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
		
		PuzzleState state= this.getPuzzle();
		if (state == null)
			return;
		HashMap glyphBuffer= null;
		Font rebusFont= null;
		int letterBox= 0;
		
		// Each rebus needs a font in which its uppercase letters fit within cellSize - 2. The
		// smallest such font over all rebuses is shared, so every rebus cell uses one size.
		if (this.rebuses != null) {
			HashMap fontSizeBuffer= new HashMap();
			glyphBuffer= new HashMap();
			
			FontMetrics baseMetrics= g2.getFontMetrics(this.baseFont);
			
			for (RebusEntry rebus: (List<RebusEntry>)this.rebuses.getItems()) {
				int letterSize= m.letterFont.getSize();
				String letters= rebus.letters.toUpperCase();
				int w= baseMetrics.stringWidth(letters);
				int max= m.cellSize - 2;
				// Assumes width grows in proportion to size. Example: max = 28 and a measured
				// width of 60 give an estimate of 11.
				int estimate= max * 24 / w;
				Font font= null;
				// A rebus that fits at the letter size uses the letter font.
				if (estimate < letterSize) {
					// Steps down one point at a time to size 3 until the text fits. Fonts are
					// cached by size for the other rebuses.
					for (int j= estimate; j > 2; j--) {
						font= (Font)fontSizeBuffer.get(Integer.valueOf(j));
						if (font == null) {
							font= this.baseFont.deriveFont((float)j);
							fontSizeBuffer.put(Integer.valueOf(j), font);
						}
						FontMetrics fm= g2.getFontMetrics(font);
						if (fm.stringWidth(letters) <= max) {
							break;
						}
					}
					// Only an estimate of 2 or less leaves font unset, and then size 2 is used.
					if (font == null) {
						font= (Font)fontSizeBuffer.get(Integer.valueOf(2));
						if (font == null) {
							font= this.baseFont.deriveFont(2.0f);
							fontSizeBuffer.put(Integer.valueOf(2), font);
						}
					}
				}
				else
					font= m.letterFont;
				if (rebusFont == null || font.getSize() < rebusFont.getSize()) {
					rebusFont= font;
				}
				// Keyed by the rebus's input character, so a board cell holding that character
				// shows the rebus letters instead.
				glyphBuffer.put(Character.valueOf(rebus.input), rebus);
			}
			
			if (rebusFont != null) {
				letterBox= (int)DialogUtil.letterHeight(g2, rebusFont);
			}
		}
		
		// The layers go in this order: white background, black cells, word selection and cursor,
		// circles, letters, numbers, theme-word letters, highlights, grid lines, focus frame. Each
		// later layer covers the earlier ones.
		g.setFont(m.letterFont);
		char[] board= state.getCells();
		
		g.setColor(Color.white);
		// Only the grid area is cleared.
		g.fillRect(m.originX, 0, this.columns * m.cellSize, this.rows * m.cellSize);
		
		this.paintBlackCells(g, m, board);
		
		if (showCursor) {
			this.paintSelection(g, m);
			// The cursor cell comes after the word fill, so it stands out within the word.
			this.paintCursorCell(g, m, board);
		}
		
		this.paintCircles(g2, m);
		
		this.paintLetters(g2, showLetters, m, board, glyphBuffer, rebusFont, letterBox);
		
		this.paintNumbers(g, showNumbers, m);
		
		if (showErrors) {
			// Draws the theme-word letters a second time over the plain ones. They get letterColor
			// only when showCursor is on; otherwise the black left by paintNumbers stays.
			this.paintLettersWithMarks(g2, showLetters, showCursor, m, board, glyphBuffer, rebusFont, letterBox);
		}
		
		// Highlights come after the letters; their fill hides the letter below, and they draw
		// their own character.
		this.paintWordHighlights(g2, showCursor, m, glyphBuffer, rebusFont, letterBox);
		
		// Grid lines come last so that no fill hides them.
		this.paintGridLines(g2, m);
		
		if (showCursor && this.hasFocus()) {
			this.paintSelectionFrame(g2, m);
		}
	}
	
	private void paintWordHighlights(Graphics2D g2, boolean showCursor, CellMetrics m, HashMap glyphBuffer, Font rebusFont, int letterBox) {
		if (showCursor) {
			// Highlights are drawn in the TreeSet's order, so later ones cover earlier ones on
			// shared cells.
			for (WordHighlight highlight: this.highlights) {
				g2.setColor(highlight.backgroundColor);
				for (Integer cell: (Set<Integer>)highlight.cellSets.keySet()) {
					int column= cell % this.columns;
					int row= cell / this.columns;
					g2.fillRect(m.originX + column * m.cellSize, 0 + row * m.cellSize, m.cellSize, m.cellSize);
				}
				for (Integer cell: (Set<Integer>)highlight.cellSets.keySet()) {
					int column= cell % this.columns;
					int row= cell / this.columns;
					CellSet letters= (CellSet)highlight.cellSets.get(cell);
					// Only a cell holding exactly one character shows a letter, and a space leaves
					// the cell blank.
					if (letters.size() == 1) {
						g2.setColor(highlight.textColor);
						g2.setFont(m.letterFont);
						CellIterator it= letters.iterator();
						it.hasNext();
						char letter= (char)it.next();
						
						if (letter != ' ') {
							this.paintCharacter(letter, g2, m.originX + column * m.cellSize, 0 + row * m.cellSize, m, glyphBuffer, rebusFont, letterBox);
						}
					}
				}
			}
		}
	}
	
	private void paintLettersWithMarks(Graphics2D g2, boolean showLetters, boolean showCursor, CellMetrics m, char[] board, HashMap glyphBuffer, Font rebusFont, int letterBox) {
		if (showLetters) {
			if (showCursor) {
				g2.setColor(letterColor);
			}
			for (int x= 0; x < this.columns; x++) {
				for (int y= 0; y < this.rows; y++) {
					int ix= y * this.columns + x;
					char ch= board[ix];
					// A character of 0 marks an empty cell, and only cells the puzzle reports as
					// in a theme word are redrawn.
					if (ch != 0 && this.getPuzzle().hasThemeWord(ix)) {
						int y0= 0 + y * m.cellSize;
						this.paintCharacter(ch, g2, m.originX + x * m.cellSize, y0, m, glyphBuffer, rebusFont, letterBox);
					}
				}
			}
		}
	}
	
	private void paintCircles(Graphics2D g2, CellMetrics m) {
		g2.setColor(circleColor);
		// Circles are inset one pixel with a diameter of cellSize - 2, so they sit inside the grid
		// lines.
		for (int x= 0, x0= m.originX + 1; x < this.columns; x++, x0+= m.cellSize) {
			for (int y= 0, y0= 1; y < this.rows; y++, y0+= m.cellSize) {
				int ix= y * this.columns + x;
				boolean marked= this.getPuzzle().isCircled(ix);
				if (marked) {
					g2.drawOval(x0, y0, m.cellSize - 2, m.cellSize - 2);
				}
			}
		}
	}
	
	private void paintSelectionFrame(Graphics2D g2, CellMetrics m) {
		int ix= this.getSelectedCell();
		if (ix != -1) {
			g2.setColor(new Color(0xFF33DD));
			int cx= ix % this.columns;
			int cy= ix / this.columns;
			int x0= cx * m.cellSize;
			int y0= cy * m.cellSize;
			// The frame is inset one pixel so that the grid lines do not cover it.
			g2.drawRect(m.originX + x0 + 1, y0 + 0 + 1, m.cellSize - 2, m.cellSize - 2);
		}
	}
	
	private void paintSelection(Graphics g, CellMetrics m) {
		g.setColor(this.highlightColor);
		CellIterator ci= this.selectedCells.iterator();
		while (ci.hasNext()) {
			int wix= ci.next();
			int cx= wix % this.columns;
			int cy= wix / this.columns;
			g.fillRect(m.originX + cx * m.cellSize, 0 + cy * m.cellSize, m.cellSize, m.cellSize);
		}
	}
	
	private void paintGridLines(Graphics2D g2, CellMetrics m) {
		g2.setColor(Color.black);
		int col1= m.originX;
		int row1= 0 + this.rows * m.cellSize;
		// Draws columns + 1 vertical and rows + 1 horizontal lines; the last ones lie at columns *
		// cellSize, the extra pixel that the size formulas keep back.
		for (int j= 0; j <= this.columns; j++) {
			g2.drawLine(col1, 0, col1, row1);
			col1+= m.cellSize;
		}
		int row0= 0;
		col1= m.originX + this.columns * m.cellSize;
		for (int j= 0; j <= this.rows; j++) {
			g2.drawLine(m.originX, row0, col1, row0);
			row0+= m.cellSize;
		}
	}
	
	private void paintNumbers(Graphics g, boolean numbers, CellMetrics m) {
		g.setColor(Color.black);
		int ix0= 0;
		CrosswordGrid grid= this.getPuzzle().getGrid();
		if (numbers) {
			g.setFont(m.numberFont);
			int n= grid.clueCount();
			for (int i= 0; i < n; i++) {
				Clue clue= grid.getClue(i);
				int number= clue.getNumber();
				
				String s= Integer.toString(number);
				// Each number goes in the clue's first cell, 2 px from its left edge with its
				// baseline at numberAscent. An across and a down clue starting in the same cell
				// draw at the same spot.
				int ix= clue.cellIndices[ix0];
				int cx= ix % this.columns;
				int cy= ix / this.columns;
				g.drawString(s, m.originX + cx * m.cellSize + 2, 0 + cy * m.cellSize + m.numberAscent);
			}
			// Restores the letter font for the layers that follow.
			g.setFont(m.letterFont);
		}
	}
	
	private void paintBlackCells(Graphics g, CellMetrics m, char[] board) {
		int ix= 0;
		g.setColor(Color.black);
		for (int j= 0; j < this.rows; j++) {
			for (int i= 0; i < this.columns; i++, ix++) {
				char cell= board[ix];
				// Character 0x7F marks a black cell throughout the panel.
				if (cell == '\u007f')
					g.fillRect(m.originX + i * m.cellSize, 0 + j * m.cellSize, m.cellSize, m.cellSize);
			}
		}
	}
	
	private void paintLetters(Graphics2D g2, boolean showLetters, CellMetrics m, char[] board, HashMap glyphBuffer, Font rebusFont, int letterBox) {
		if (showLetters) {
			g2.setColor(Color.black);
			int ix= 0;
			for (int j= 0; j < this.rows; j++) {
				for (int i= 0; i < this.columns; i++, ix++) {
					char cell= board[ix];
					// Black and empty cells get no letter.
					if (cell == '\u007f' || cell == 0)
						continue;
					this.paintCharacter(cell, g2, m.originX + i * m.cellSize, 0 + j * m.cellSize, m, glyphBuffer, rebusFont, letterBox);
				}
			}
		}
	}
	
	/** Fills the selected cell with the cursor color, or gray on a black cell. */
	private void paintCursorCell(Graphics g, CellMetrics m, char[] b) {
		if (this.selectedCell != -1) {
			g.setColor(b[this.selectedCell] == '\u007f' ? blackCellColor : this.cursorColor);
			int cx= this.selectedCell % this.columns;
			int cy= this.selectedCell / this.columns;
			g.fillRect(m.originX + cx * m.cellSize, 0 + cy * m.cellSize, m.cellSize, m.cellSize);
		}
	}
	
	private void paintCharacter(char c, Graphics2D g, int x, int y, CellMetrics m, HashMap glyphBuffer, Font rebusFont, int letterBox) {
		
		// Baseline position; letterY was computed without the number strip, so numberArea is added
		// back here.
		int y2= y + m.letterY + m.numberArea;
		RebusEntry rebus= null;
		if (glyphBuffer != null) {
			// Rebus lookup uses the raw character, before uppercasing.
			rebus= (RebusEntry)glyphBuffer.get(Character.valueOf(c));
		}
		if (rebus == null) {
			int size= m.cellSize;
			HashMap glyphMetrics= m.glyphMetrics;
			Graphics2D g2= g;
			// Uppercased to match the keys built in computeMetrics; a character with no metrics is
			// not drawn.
			c= Character.toUpperCase(c);
			String s= new String(new char[]{c});
			
			GlyphMetrics gm;
			{
				gm= (GlyphMetrics)glyphMetrics.get(Character.valueOf(c));
				if (gm != null) {
					Rectangle2D r2= gm.getBounds2D();
					int lsb= (int)r2.getX();
					double wid1= size - r2.getWidth();
					// Centers the glyph's ink, not its advance. Example: size 30, ink width 14 and
					// left bearing 1 give 8 - 1 + 0.2 = 7, drawn at x + 8.
					int wid2= (int)(wid1 / 2 - lsb + 0.2f);
					double h0= r2.getY();
					double h1= r2.getHeight();
					double top= h0;
					double bottom= h0 + h1;
					double t1= Math.abs(top);
					double t2= Math.abs(bottom);
					// When both edges of the ink are more than 2 px from the baseline, the glyph
					// is raised by that distance less 2; Q is exempt.
					int mt1= (int)Math.min(t1, t2);
					int alignmentShift;
					if (mt1 > 2 && c != 'Q') {
						alignmentShift= 2 - mt1;
					}
					else {
						alignmentShift= 0;
					}
					g2.drawString(s, x + wid2 + 1, y2 + alignmentShift);
				}
			}
		}
		else {
			String uc= rebus.letters.toUpperCase();
			FontMetrics fm= g.getFontMetrics(rebusFont);
			int strLength= fm.stringWidth(uc);
			g.setFont(rebusFont);
			// Centers the rebus by its own width and raises its baseline by half the gap between
			// letterBaseline and the rebus letter height.
			g.drawString(uc, x + (m.cellSize - strLength) / 2 + 1, y + m.letterY + m.numberArea - (m.letterBaseline - letterBox) / 2);
			// Restores the letter font for the next cell.
			g.setFont(m.letterFont);
		}
	}
	
	public final PuzzleState getPuzzle() {
		return this.puzzle;
	}
	
	/**
	 * Sets the current puzzle. This is the same as applyPuzzle(p, false).
	 */
	public final void setPuzzle(PuzzleState p) {
		this.applyPuzzle(p, false);
	}
	
	private synchronized void applyPuzzle(PuzzleState p, boolean afterCreation) {
		this.columns= p.getGrid().getWidth();
		this.rows= p.getGrid().getHeight();
		// Only a change to another grid object reapplies the selection, cleared when the cell is
		// past the new grid's end; the first puzzle never does.
		boolean gridChanged= this.puzzle != null && this.puzzle.getGrid() != p.getGrid();
		this.puzzle= p;
		// The cached metrics fit the old columns and rows.
		this.cachedSize= null;
		if (gridChanged) {
			this.selectCellAndDirection(this.selectedCell < this.columns * this.rows ? this.selectedCell : -1, this.downMode);
		}
		synchronized (this.cache) {
			// The cache is cleared under its own lock.
			this.cache.clear();
		}
		this.repaint();
		// Resets dirtyIndex and queues a refresh as well as the repaint.
		this.invalidateCache();
	}
	
	public Dimension preferredSize() {
		// Default cell size per cell plus one pixel for the closing grid line. Example: 15 columns
		// of 36 give 541.
		return new Dimension(this.defaultCellSize * this.columns + 1, this.defaultCellSize * this.rows + 1);
	}
	
	protected synchronized void scheduleRefresh() {
		// Coalesces calls: further requests return early while repaintQueued stays true.
		if (this.repaintQueued)
			return;
		this.repaintQueued= true;
		SwingUtilities.invokeLater(new TooltipRunnable(this));
	}
	
	public synchronized String getToolTipText(MouseEvent e) {
		return null;
	}
	
	public Point getToolTipLocation(MouseEvent event) {
		int i0= this.cellAt(event.getPoint());
		// Returns no location outside the grid or over a black cell.
		if (i0 < 0 || i0 >= this.getPuzzle().getCells().length)
			return null;
		if (this.getPuzzle().getCells()[i0] == '\u007f')
			return null;
		Dimension dim= this.getEffectiveSize();
		int cs= this.cellPixelSize;
		int xoff= (dim.width - this.columns * cs) / 2 - cs * this.horizontalScrollBar.getValue();
		int yoff= -cs * this.verticalScrollBar.getValue();
		// The +1 on column and row places the point at the center of the cell one step right and
		// one down from the hovered one.
		int x= i0 % this.columns + 1;
		int y= i0 / this.columns + 1;
		return new Point(x * cs + cs / 2 + xoff, y * cs + cs / 2 + yoff);
	}
	
	/**
	 * Turns the immediate tooltip mode on or off.
	 */
	public final void setTooltipsEnabled(boolean enabled) {
		this.tooltipsEnabled= enabled;
		this.updateTooltipDelays();
	}
	
	protected final void updateTooltipDelays() {
		// The delays are saved once, guarded by tooltipDelaysChanged, so a second call cannot
		// overwrite the saved values with 0. These settings apply to every component that uses the
		// shared manager.
		if (this.tooltipSuppressed || this.tooltipsEnabled) {
			if (this.tooltipDelaysChanged)
				return;
			ToolTipManager ttm= ToolTipManager.sharedInstance();
			this.savedInitialDelay= ttm.getInitialDelay();
			ttm.setInitialDelay(0);
			this.savedDismissDelay= ttm.getDismissDelay();
			ttm.setDismissDelay(this.dismissDelay);
			this.tooltipDelaysChanged= true;
		}
		else {
			if (!this.tooltipDelaysChanged)
				return;
			ToolTipManager ttm= ToolTipManager.sharedInstance();
			ttm.setInitialDelay(this.savedInitialDelay);
			ttm.setDismissDelay(this.savedDismissDelay);
			// A pressed-mouse event makes the shared manager hide any showing tooltip.
			ttm.mousePressed(new MouseEvent(this, 0, System.currentTimeMillis(), 0, 0, 0, 1, false));
			this.tooltipDelaysChanged= false;
		}
	}
	
	public void setBounds(int x, int y, int width, int height) {
		// Same fit, one-pixel reserve and clamps as computeMetrics, computed before the layout.
		// Example: 21 columns in a width of 200 give 199 / 21 = 9, raised to the minimum of 11.
		this.cellPixelSize= Math.min((width - 1) / this.columns, (height - 1) / this.rows);
		if (this.cellPixelSize < this.minCellSize)
			this.cellPixelSize= this.minCellSize;
		if (this.cellPixelSize > this.maxCellSize)
			this.cellPixelSize= this.maxCellSize;
		// Both bars show together when the clamped grid overflows either direction. Example: 11 *
		// 21 = 231 > 200.
		boolean scrollable= this.cellPixelSize * this.columns > width || this.cellPixelSize * this.rows > height;
		this.horizontalScrollBar.setVisible(scrollable);
		this.verticalScrollBar.setVisible(scrollable);
		super.setBounds(x, y, width, height);
	}

	static {
		CrosswordGridPanel.wordColor= new Color(0xAACCFF);
		CrosswordGridPanel.defaultColor= new Color(0x7777FF);
		CrosswordGridPanel.blackCellColor= new Color(0x666666);
		CrosswordGridPanel.letterColor= new Color(0x880099);
	}
	
	/**
	 * Turns painting off; the argument is ignored.
	 */
	public final void disablePainting(boolean disablePainting) {
		this.paintEnabled= false;
		this.repaint();
	}

	public final void setMinCellSize(int cellSize) {
		this.minCellSize= cellSize;
	}
	
	public final void setMaxCellSize(int cellSize) {
		this.maxCellSize= cellSize;
	}
	
	public final void setOutlineEnabled(boolean enabled) {
		this.outlineEnabled= enabled;
	}
	
	/**
	 * Sets the dismiss delay used while immediate tooltips are on. The default
	 * is Integer.MAX_VALUE.
	 */
	public final void setDismissDelay(int delay) {
		this.dismissDelay= delay;
	}
	
	/**
	 * Applied only while immediate tooltips are on.
	 */
	private int dismissDelay= Integer.MAX_VALUE;
	
	public final void setDefaultCellSize(int size) {
		this.defaultCellSize= size;
	}
	
	public final void dismissTooltip() {
		// The synthetic press closes any open tooltip.
		ToolTipManager.sharedInstance().mousePressed(new MouseEvent(this, 0, 0L, 0, 0, 0, 0, false));
	}

	public final void setRebuses(RebusList r) {
		this.rebuses= r;
		// Clearing the key forces computeMetrics to run again on the next paintGrid.
		this.cachedSize= null;
		this.repaint();
	}
	
	public final synchronized void addHighlight(String id, HashMap entries, int priority, Color textColor, Color backgroundColor, HashMap extra) {
		this.invalidateCache();		
		// Entries map a cell index to the single character shown there. Each one becomes a
		// one-character CellSet, so paintWordHighlights draws it.
		HashMap ss= new HashMap();
		for (Iterator ii= entries.keySet().iterator(); ii.hasNext();) {
			CellSet si= new CellSet();
			Integer k= (Integer)ii.next();
			Character value= (Character)entries.get(k);
			si.add(value.charValue());
			ss.put(k, si);
		}
		WordHighlight wh= new WordHighlight(this, id, ss, priority, backgroundColor, textColor, Color.black, null);
		// A new highlight with an existing id replaces the old one, and highlightMap stays in step
		// with the TreeSet.
		WordHighlight prev= (WordHighlight)this.highlightMap.get(id);
		if (prev != null)
			this.highlights.remove(prev);
		this.highlights.add(wh);
		this.highlightMap.put(id, wh);
		this.repaint();
	}
	
	private void invalidateCache() {
		this.dirtyIndex= -1;
		this.scheduleRefresh();
	}
	
	public final synchronized void removeHighlight(String id) {
		this.invalidateCache();		
		// An unknown id changes nothing but still invalidates and repaints.
		WordHighlight prev= (WordHighlight)this.highlightMap.remove(id);
		if (prev != null) {
			this.highlights.remove(prev);
		}
		
		this.repaint();
	}
	
	/**
	 * Result of the last computeMetrics call, valid while the three key fields below match.
	 */
	private CellMetrics cachedMetrics= null;
	private boolean cachedNumbers= false;
	private boolean cachedSqueeze= false;
	private Dimension cachedSize= null;
	
	/**
	 * Reference font at 24 points, used to measure digits when sizing the number font.
	 */
	private final Font numberBaseFont= new Font("Dialog", Font.PLAIN, 24);
	private static Color letterColor;
	private final Color circleColor= new Color(96, 96, 96);
	
	private final ArrayList<Runnable> updateListeners= new ArrayList<Runnable>();

	private RebusList rebuses= null;
	protected int columns;
	protected int rows;
	private PuzzleState puzzle;
	private Font baseFont;
	private boolean downMode= false;
	/**
	 * Cells of the word under the cursor, rebuilt on each selection change.
	 */
	private CellSet selectedCells= new CellSet();

	/**
	 * Cursor cell in row-major order, or -1.
	 */
	private int selectedCell= -1;

	private FocusListener focusHandler= new PuzzleFocusListener(this);
	private Color cursorColor;
	private Color highlightColor;
	private TreeSet<WordHighlight> highlights= new TreeSet<WordHighlight>();
	private final HashMap highlightMap= new HashMap();
	
	boolean paintEnabled= true;
	
	protected boolean showNumbers= true;

	protected int minCellSize= 11;
	private int maxCellSize= Integer.MAX_VALUE;
	private int defaultCellSize= 36;
	
	/**
	 * Child view laid out beside the scroll bars; its size gives the visible cell counts used in
	 * scrolling.
	 */
	protected final GridView gridView= new GridView(this);
	
	protected String pendingText;
	protected int dirtyIndex;
	
	boolean unusedFlag= false;
	
	boolean repaintQueued= false;
	private int savedInitialDelay= -1;
	private int savedDismissDelay= -1;
	
	protected boolean tooltipSuppressed= false;
	private boolean tooltipsEnabled= false;
	private boolean tooltipDelaysChanged= false;
	
	protected WeakHashMap cache= new WeakHashMap();
	
	protected boolean outlineEnabled;
	protected final JScrollBar verticalScrollBar= new JScrollBar(Adjustable.VERTICAL);
	protected final JScrollBar horizontalScrollBar= new JScrollBar(Adjustable.HORIZONTAL);

	protected Dimension sizeOverride;
	/**
	 * Starts at defaultCellSize, which is declared above and so is already 36; setBounds replaces
	 * it.
	 */
	protected int cellPixelSize= defaultCellSize;

}
