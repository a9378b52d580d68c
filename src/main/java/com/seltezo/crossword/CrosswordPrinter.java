package com.seltezo.crossword;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.WeakHashMap;

import com.seltezo.util.DialogUtil;

/**
 * Renders the puzzle for printing.
 */
public final class CrosswordPrinter implements Printable {

  private final PuzzleState puzzle;

  private final boolean showAnswers, fitToPage, multiPage;

  /**
   * Holds one weak map per page index (0 and 1), each keyed by PageFormat. The weak keys let
   * formats nobody uses any more drop out of the cache.
   */
  private ArrayList printCache = new ArrayList();

  public CrosswordPrinter(PuzzleState puzzle, boolean showAnswers,
      boolean fitToPage, boolean multiPage) {
    printCache.add(new WeakHashMap());
    printCache.add(new WeakHashMap());
    
    this.puzzle = puzzle;
    this.showAnswers = showAnswers;
    this.fitToPage = fitToPage;
    this.multiPage = multiPage;
  }

  /**
   * Layout metrics for the document's title and author.
   * 
   * @param layout PuzzleLayout object to fill out with layout values.
   */
  private void layoutHeader(PuzzleLayout layout, Graphics2D g2d, int headerSize,
      int width, boolean showAuthorTitle, boolean compact) {
    // Here columns is the header height in points; it is reset to 0, so a page without a header
    // takes no vertical space.
    layout.columns = 0;
    layout.headerFont = layout.clueFont.deriveFont(Font.BOLD, headerSize);
    
    if (!showAuthorTitle) return;

    // lay out the title and author on one line (if space)
    FontMetrics metrics = g2d.getFontMetrics(layout.headerFont);
    int lineHeight = DialogUtil.getLineHeight(
        layout.headerFont, g2d, metrics);

    String title = puzzle.getTitle().trim();
    String author = puzzle.getAuthor().trim();
    
    if (author.length() > 0 && title.length() > 0) {
      int titleWidth = metrics.stringWidth(title);
      int authorWidth = metrics.stringWidth(author);    
      
      // A 20-point gap is kept between the two names; for example, on a 400-point page, titles of
      // 250 and 140 points don't fit on one line.
      if (titleWidth + authorWidth + 20 < width) {
        // put them in one line
        layout.columns = lineHeight + lineHeight / 4;
        layout.origin = new Point(0, 0);
        layout.anchor = new Point(width - authorWidth, 0);
        layout.cursorPoint = new Point(0, lineHeight);
        
        // leave space for the copyright
        // (current cursor points only to the bottom of the author/title lines)
        if (!compact)
          layout.columns += DialogUtil.getLineHeight(
              layout.largeFont, g2d, null); 
        return;
      }
    }

    // these will come out on separate lines.
    // title first
    layout.origin = new Point(0, layout.columns);
    if (title.length() > 0)
      layout.columns += DialogUtil.measureText(g2d,
          layout.headerFont, title,
          width, layout.renderContext, metrics, lineHeight);

    // author next
    layout.anchor = new Point(0, layout.columns);
    if (author.length() > 0)
      layout.columns += DialogUtil.measureText(g2d,
          layout.headerFont, author,
          width, layout.renderContext, metrics, lineHeight);

    // the copyright goes below the author
    layout.cursorPoint = new Point(0, layout.columns);
    
    // leave space for the copyright
    // (current cursor points only to the bottom of the author/title lines)

    if (!compact) layout.columns +=
        DialogUtil.getLineHeight(layout.largeFont, g2d, null); 
    layout.columns += lineHeight / 4;
  }

  /**
   * Creates state needed for *layout*, so we use it both for
   * computing how much space we need, and then drawing it.
   * 
   * @param g2d Graphics2D object for page
   * @param a,b page size, in 1/72 inch "points"
   * @param fontSize the size of the clue font (in 1/72 inch "points").
   */
  private PuzzleLayout createLayout(Graphics2D g2d,
      int a, int b, int fontSize,
      ArrayList clues1, ArrayList clues2, int nColumns, boolean compact,
      boolean showAnswers, boolean showAuthorTitle)
  {
    PuzzleLayout layout = new PuzzleLayout(this);

    // Gap between clue columns is 1.5% of the page width, e.g. 7 points on a 468-point page.
    layout.cellSize = (15 * a) / 1000;

    final int HEADER_FONTPT = (fontSize * 5 + 3) / 4;
    final int BOLD_FONTPT = (fontSize * 2 + 1) / 3;

    // number of clue columns
    layout.selectedIndex = nColumns;

    layout.clueFont = Font.decode("SansSerif").deriveFont((float)fontSize);

    // ACROSS and DOWN are bolded
    layout.numberFont = layout.clueFont.deriveFont(Font.BOLD);

    // smaller bold font for the copyright
    layout.largeFont = layout.numberFont.deriveFont((float)BOLD_FONTPT);

    layoutHeader(layout, g2d, HEADER_FONTPT, a, showAuthorTitle, compact);

    // the width of one clue column
    layout.gridOffset = (a + layout.cellSize) / nColumns - layout.cellSize;

    layout.renderContext = g2d.getFontRenderContext();
    FontMetrics metrics = g2d.getFontMetrics(layout.clueFont);
    layout.metrics = g2d.getFontMetrics(layout.numberFont);

    if (showAnswers) {
      layout.acrossClues = clues1;
      layout.downClues = clues2;

      layout.words = new ArrayList(layout.acrossClues.size() +
          layout.downClues.size());
      layout.words.addAll(layout.acrossClues);
      layout.words.addAll(layout.downClues);

      // compute the width of the clue-number gutter
      // measured in 1/72-inch points

      double gutterWidth = 0.0;
      for (Iterator iter = layout.words.iterator(); iter.hasNext(); ) {
        Clue word = (Clue)iter.next();
        String s = word.getNumber() + ". ";

        gutterWidth = Math.max(gutterWidth, layout.metrics.getStringBounds(s, g2d).getWidth());
      }
      // The number gutter is the widest "N. " label, rounded up so no label is clipped.
      layout.rows = (int)Math.ceil(gutterWidth);

      int gutter = layout.gridOffset - layout.rows;

      HashMap hash = new HashMap();

      int h1 = DialogUtil.getLineHeight(layout.clueFont, g2d, metrics);
      int h2 = DialogUtil.getLineHeight(layout.numberFont, g2d, layout.metrics);

      for (Iterator iter = layout.words.iterator(); iter.hasNext(); ) {
        Clue entry = (Clue)iter.next();

        int heightC = DialogUtil.measureText(
            g2d, layout.clueFont, puzzle.getClueText(entry.getIndex()),
            gutter, layout.renderContext, metrics, h1);

        // The first across clue gets room for the ACROSS heading, and the first down clue for a
        // blank line plus the DOWN heading. Clues are compared by identity.
        if (entry == layout.acrossClues.get(0))
          heightC += h2;
        else if (entry == layout.downClues.get(0))
          heightC += h2 + h1;

        hash.put(entry, Integer.valueOf(heightC));
      }

      // filling a fixed number of 'columns' with clues.
      // start with every clue in the first column.

      ArrayList columns = new ArrayList(nColumns);
      int[] ha = new int[nColumns];

      for (int k = 0; k < nColumns; k++) {
        columns.add(new LinkedList());
      }

      for (Iterator iter = layout.words.iterator(); iter.hasNext(); ) {
        Clue entry = (Clue)iter.next();
        ((LinkedList)columns.get(0)).add(entry);
        ha[0] += ((Integer)hash.get(entry)).intValue();
      }

      // Height left for clues below the header.
      int hs = b - layout.columns;

      // This pass only estimates the height the columns after the first need. It stops when column
      // 0 fits, or when moving a clue out of column 1 would widen the gap.
      outer:
      while (ha[0] > hs) {
        // move the last clue of each column to the next column
        // as long as that narrows their height difference
        for (int i = 1; i < nColumns; i++) {
          Clue entry = (Clue)(((LinkedList)columns.get(i - 1)).getLast());
          int wordHeight = ((Integer)hash.get(entry)).intValue();

          int dh = ha[i - 1] - ha[i];

          // Moving a clue of height w changes the difference d to d-2w; only move it if that
          // brings the columns closer to equal.
          if (Math.abs(dh - 2 * wordHeight) > Math.abs(dh)) {
            if (i == 1) {
              break outer;
            }
            else {
              continue outer;
            }
          } else {
            ((LinkedList)columns.get(i - 1)).removeLast();
            ((LinkedList)columns.get(i)).addFirst(entry);
            ha[i - 1] -= wordHeight;
            ha[i] += wordHeight;
          }
        }
      }

      // the tallest of the columns after the first

      int heightA = 0;
      for (int i = 1; i < nColumns; i++)
        if (ha[i] > heightA) heightA = ha[i];

      // The tallest of the other columns; print reserves this much height beside the grid when
      // sizing it.
      layout.hoverX = heightA;
      layout.showNumbers = true;

    } else {
      // no clues, so no space occupied
      layout.hoverX = 0;
      layout.showNumbers = false;
    }

    // board renderer for the grid

    layout.panel = new CrosswordGridPanel(new Font("SansSerif", Font.BOLD, 24), 
        puzzle);

    return layout;
  }

  private void paintPage(PuzzleLayout layout, Graphics2D g2d,
      int a, int b) {
    g2d.setBackground(Color.white);
    g2d.clearRect(0, 0, a, b);
    g2d.setColor(Color.black);

    // draw Title/Author, copyright
    // draw the clues
    // draw puzzle grid
    // draw copyright under the grid

    CrosswordGrid grid = puzzle.getGrid();

    FontMetrics metrics1 = g2d.getFontMetrics(layout.headerFont);
    FontMetrics metrics2 = g2d.getFontMetrics(layout.largeFont);

    // determine width/height of selected grid
    int dimX = layout.highlightCount * grid.getWidth() + 1;
    int dimY = layout.highlightCount * grid.getHeight() + 1;

    // paint the title and author
    if (layout.columns > 0) {
      String title = puzzle.getTitle().trim();
      String author = puzzle.getAuthor().trim();

      if (title.length() > 0)
        DialogUtil.drawText(layout.origin.x, layout.origin.y, g2d,
            layout.headerFont, title,
            a, layout.renderContext, metrics1, -1);

      if (author.length() > 0)
        DialogUtil.drawText(layout.anchor.x, layout.anchor.y, g2d,
            layout.headerFont, author,
            a, layout.renderContext, metrics1, -1);

      // Draw the copyright notice, if there's no grid
      // to display it with.   
      if (dimY == 1) {
        String copyright = puzzle.getCopyright().trim();
        if (copyright.length() > 0) {
          g2d.setFont(layout.largeFont);
          if (copyright.indexOf('\u00A9') == -1)
            copyright = "\u00A9 " + copyright;
          g2d.drawString(copyright, layout.cursorPoint.x,
              layout.cursorPoint.y + metrics2.getAscent());
        }
      }
    }

    // the clue columns
    if (layout.showNumbers) {
      FontMetrics metrics = g2d.getFontMetrics(layout.clueFont);

      // width left for the clue text
      int gutter = layout.gridOffset - layout.rows;

      int h1 = DialogUtil.getLineHeight(layout.clueFont, g2d, metrics);
      int h2 = DialogUtil.getLineHeight(layout.numberFont, g2d, layout.metrics);

      int offsetY2 = metrics.getAscent();
      
      for (int k = 0, offsetX = 0; k < layout.selectedIndex; k++) {
        int offsetY = layout.columns;

        // columns after the first start below the grid
        if (k > 0) offsetY += layout.hoverY;

        g2d.setFont(layout.numberFont);

        for (Iterator iter = ((LinkedList) layout.rebusList.get(k)).iterator();
        iter.hasNext(); ) {
          Clue entry = (Clue) iter.next();

          // section headings
          if (entry == layout.acrossClues.get(0))
            offsetY += DialogUtil.drawText(offsetX, offsetY, g2d,
                layout.numberFont, "ACROSS", layout.gridOffset,
                layout.renderContext, layout.metrics, h2);
          else if (entry == layout.downClues.get(0)) {
            // Leave a blank line before DOWN unless it starts its column.
            if (entry != ((LinkedList) layout.rebusList.get(k)).getFirst())
              offsetY += h1;
            offsetY += DialogUtil.drawText(offsetX, offsetY, g2d,
                layout.numberFont, "DOWN", layout.gridOffset,
                layout.renderContext, layout.metrics, h2);
          }

          String str = entry.getNumber() + ". ";
          // Numbers are right-aligned within the gutter.
          g2d.drawString(str, offsetX +
              (layout.rows - layout.metrics.stringWidth(str)), offsetY + offsetY2);

          // the clue text after the number
          str = puzzle.getClueText(entry.getIndex());
          offsetY += DialogUtil.drawText(offsetX + layout.rows, offsetY, g2d,
              layout.clueFont, str, gutter,
              layout.renderContext, metrics, h1);
        }

        offsetX += layout.gridOffset + layout.cellSize;
      }
    }

    if (dimY > 1) {
      // center the grid in the space right of the first clue column
      int offsetX = 0;
      if (layout.showNumbers) {
        // Center the grid in the width to the right of the first clue column and its gap.
        offsetX = (a + layout.gridOffset + layout.cellSize - dimX) / 2;
      }

      int offsetY = 0;
      if (layout.columns > 0) offsetY = 5 + layout.columns;

      g2d.translate(offsetX, offsetY);
      layout.panel.paintBoard(layout.cursor, g2d, false, true, false, true);

      // Draw the copyright notice
      String copyright = puzzle.getCopyright().trim();
      if (copyright.length() > 0) {
        g2d.setFont(layout.largeFont);
        if (copyright.indexOf('\u00A9') == -1)
          copyright = "\u00A9 " + copyright;
        g2d.drawString(copyright, 0, dimY
            + metrics2.getAscent() + metrics2.getLeading());
      }
    }
  }

  /**
   * Graphics context gets translated so that the coordinate (0,0) is at the top
   * left hand corner of the imageable area of the page.
   * 
   * @param format the format of the page
   * @param pageIndex the zero based index of the page to be drawn
   * @return PAGE_EXISTS if the page is rendered successfully.
   */
  public final int print(Graphics g, PageFormat format, int pageIndex) {
    Graphics2D g2d = DialogUtil.toGraphics2D(g);
    g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
        RenderingHints.VALUE_FRACTIONALMETRICS_ON);

    // At most two pages; the second page (index 1) exists only in multi-page mode.
    if (pageIndex > 1) {
      return NO_SUCH_PAGE;
    }
    else if (pageIndex > 0 && !multiPage) {
      // the second page is only printed in multi-page mode
      return NO_SUCH_PAGE;
    }

    // inset the imageable area so that each margin is at least 54 points

    int leftAdj = Math.max(0, 54 - (int)(format.getWidth() - format.getImageableWidth()) / 2);

    final int a = (int)format.getImageableWidth() - (leftAdj << 1);
    final int b = (int)format.getImageableHeight() - (leftAdj << 1);

    PuzzleLayout layout = null;     // we'll compute and cache 'layout' per page and page format

    // The lock makes the cache lookup and the layout build one step when several threads print.
    synchronized (printCache) {
      WeakHashMap hashMap = (WeakHashMap)printCache.get(pageIndex);
      layout = (PuzzleLayout)hashMap.get(format);

      if (layout == null) {
        // no layout for this page.

        // title and author only on the first page
        boolean showAuthorTitle = (pageIndex == 0);

        // does it lay out the clues?
        boolean showFill = (fitToPage && (pageIndex == 1 || !multiPage));

        // does it show the answer grid?
        boolean showGrid = showAnswers && (pageIndex == 0);

        int counter = 4;   // the number of clue columns to try

        CrosswordGrid grid = puzzle.getGrid();

        // across and down clues
        ArrayList clues1 = puzzle.getWords(0);
        ArrayList clues2 = puzzle.getWords(1);

        if (showFill) {
          PuzzleLayout fitted = null;   // the last layout that fit
          // Start at 5 points and grow the font one point at a time while the layout still fits.
          // The last layout that fit is kept.
          int fontSize = 5;

          outer:
          while (true) {
            PuzzleLayout trial = createLayout(g2d, a, b, fontSize,
                clues1, clues2, counter, showGrid, showFill, showAuthorTitle);
            FontMetrics metrics = g2d.getFontMetrics(trial.clueFont);
            // A sample phrase sets the narrowest column allowed at this font size; if a column is
            // narrower, fewer columns are tried, but never fewer than 2.
            int wordGutter = (int)metrics.stringWidth("Song standard with ");
            if (wordGutter + trial.rows <= trial.gridOffset) {
              metrics = g2d.getFontMetrics(trial.largeFont);
              int h2 = metrics.getHeight();
              int reservedY = trial.hoverX;

              // space right of the first clue column, below the
              // header and the other clue columns

              int wx = a - trial.gridOffset - trial.cellSize - 1;
              int wy = b - trial.columns - reservedY - 2 * h2;

              if (showGrid) {
                int sz = Math.min(wx / grid.getWidth(),
                    wy / grid.getHeight());
                trial.hoverY = sz * grid.getHeight() + 1 + 2 * h2;

                // try a larger font while the grid cells stay large enough
                if (sz > fontSize * 5 / 3) {
                  trial.highlightCount = sz;
                  fontSize++;
                  fitted = trial;
                  continue;
                }
              } else {
                // Without a grid, a 15-cell square stands in for the size check.
                int sz = Math.min(wx / 15, wy / 15);

                if (sz > fontSize * 5 / 3 && reservedY <= b - trial.columns) {
                  trial.hoverY = 0;
                  trial.highlightCount = 0;
                  fontSize++;
                  fitted = trial;
                  continue;
                }
              }
            } else if (counter > 2) {
              // the columns are too narrow -- use fewer of them
              counter--;
              continue;
            }

            // Fall back to the current trial when even 5 points didn't fit.
            PuzzleLayout chosen = fitted != null ? fitted : trial;

            Dimension dim = new Dimension(
                chosen.highlightCount * grid.getWidth() + 1,
                chosen.highlightCount * grid.getHeight() + 1);
            // Size the grid renderer to the cell size that was chosen.
            chosen.cursor = chosen.panel.computeMetrics(g2d,
                true, dim, true);

            FontMetrics metrics1 = g2d.getFontMetrics(chosen.clueFont);

            // column width minus the number gutter
            int a1 = chosen.gridOffset - chosen.rows;

            HashMap hash = new HashMap();

            int h1 = DialogUtil.getLineHeight(chosen.clueFont, g2d, metrics1);
            int h2 = DialogUtil.getLineHeight(chosen.numberFont, g2d, chosen.metrics);

            for (Iterator iter = chosen.words.iterator(); iter.hasNext(); ) {
              Clue entry = (Clue)iter.next();

              int heightC = DialogUtil.measureText(
                  g2d, chosen.clueFont, puzzle.getClueText(entry.getIndex()),
                  a1, chosen.renderContext, metrics1, h1);

              if (entry == chosen.acrossClues.get(0))
                heightC += h2;
              else if (entry == chosen.downClues.get(0))
                heightC += h2 + h1;

              hash.put(entry, Integer.valueOf(heightC));
            }

            ArrayList columns = new ArrayList(chosen.selectedIndex);
            int[] ha = new int[chosen.selectedIndex];

            for (int k = 0; k < chosen.selectedIndex; k++) {
              columns.add(new LinkedList());
            }

            for (Iterator iter = chosen.words.iterator(); iter.hasNext(); ) {
              Clue entry = (Clue)iter.next();
              ((LinkedList)columns.get(0)).add(entry);
              ha[0] += ((Integer)hash.get(entry)).intValue();
            }

            // The first column's budget is reduced by the grid height above it.
            ha[0] -= chosen.hoverY;

            int hs = b - chosen.columns - chosen.hoverY;

            // move the last clue of each column to the next column
            // until that no longer narrows their height difference
            // and the column fits
            while (true) {
              for (int k = 1; k < chosen.selectedIndex; k++) {
                Clue entry = (Clue)(((LinkedList)columns.get(k - 1)).getLast());
                int wordHeight = ((Integer)hash.get(entry)).intValue();

                int dh = ha[k - 1] - ha[k];

                // Stop only when moving no longer helps and the earlier column fits. If column 1
                // fits, the layout is done; otherwise the pass starts again from column 1.
                if (Math.abs(dh - 2 * wordHeight) > Math.abs(dh) &&
                    ha[k - 1] <= hs) {
                  if (k == 1) {
                    chosen.rebusList = columns;
                    layout = chosen;
                    break outer;
                  }
                  else {
                    break;
                  }
                }
                else {
                  ((LinkedList)columns.get(k - 1)).removeLast();
                  ((LinkedList)columns.get(k)).addFirst(entry);
                  ha[k - 1] -= wordHeight;
                  ha[k] += wordHeight;
                }
              }
            }
          }
        } else {
          // no clues: the grid fills the rest of the page
          layout = new PuzzleLayout(this);
          layout.cellSize = (15 * a) / 1000;
          layout.clueFont = Font.decode("SansSerif").deriveFont(12.0F);
          layout.numberFont = layout.clueFont.deriveFont(Font.BOLD);
          layout.largeFont = layout.numberFont.deriveFont(9.0F);
          layout.gridOffset = 0;
          layout.renderContext = g2d.getFontRenderContext();
          layout.metrics = g2d.getFontMetrics(layout.numberFont);
          layoutHeader(layout, g2d, 15, a, showAuthorTitle, showGrid);

          FontMetrics metrics = g2d.getFontMetrics(layout.largeFont);
          int h2 = metrics.getHeight();
          int wy = b - layout.columns - 2 * h2;
          layout.highlightCount = Math.min((a - 1) / grid.getWidth(),
              (wy - 1) / grid.getHeight());

          Dimension dim = new Dimension(
              layout.highlightCount * grid.getWidth() + 1,
              layout.highlightCount * grid.getHeight() + 1);
          layout.panel = new CrosswordGridPanel(new Font("SansSerif", Font.BOLD, 24),
              puzzle);
          layout.cursor = layout.panel.computeMetrics(g2d,
              true, dim, true);
        }

        // Cached so later calls for this page and format skip the layout search.
        hashMap.put(format, layout);
      }
    }

    // move the origin to the inset imageable area

    g2d.translate(format.getImageableX() + leftAdj,
        format.getImageableY() + leftAdj);
    paintPage(layout, g2d, a, b);

    return PAGE_EXISTS;
  }
}
