/*
 * Renders each clue row of a Swing list as a right-aligned number followed by the clue text,
 * word-wrapped to the row width. One instance serves all rows. getListCellRendererComponent loads
 * the row's clue, colours and border into this component and returns it, and then paintComponent
 * and getPreferredSize read that state. The number column width is fixed once from every clue
 * passed to the constructor, so each row's text starts at the same x. When the list width changes,
 * row heights are forced to be recomputed so wrapped heights match.
 */
package com.seltezo.crossword;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

import com.seltezo.util.DialogUtil;
import com.seltezo.util.RuntimeFlags;
import com.seltezo.util.WordBreakIterator;

final class ClueCellRenderer extends JComponent implements ListCellRenderer {
   private ClueListPanel panel;
   private JList list;
   private Clue clue;
   /**
    * Width of the number column: the widest "N." label plus the gap plus one pixel.
    */
   private int numberWidth;
   private int gapWidth;
   /**
    * List width last seen; a change triggers the row-height refresh in
    * getListCellRendererComponent.
    */
   private int lastWidth;
   /**
    * Both borders are one pixel on the top, bottom and right, so selecting a row changes only the
    * colour, never where the text sits.
    */
   private Border border;
   private Border selectedBorder;

   public ClueCellRenderer(ClueListPanel panel, Clue[] clueArray) {
      this.panel = panel;
      this.lastWidth = 0;
      this.border = BorderFactory.createMatteBorder(1, 0, 1, 1, this.panel.transparentColor);
      this.selectedBorder = BorderFactory.createMatteBorder(1, 0, 1, 1, this.panel.inactiveColor);
      this.setFont(panel.boldFont);
      this.setOpaque(true);
      FontMetrics numberMetrics = this.getFontMetrics(this.getFont());
      this.numberWidth = 0;
      int count = clueArray.length;

      for(int idx = 0; idx < count; ++idx) {
         Clue entry = clueArray[idx];
         String number = entry.getNumber() + ".";
         this.numberWidth = Math.max(numberMetrics.stringWidth(number), this.numberWidth);
      }

      this.gapWidth = numberMetrics.charWidth('t');
      // Example: a widest label "12." measuring 18 px with a 5 px 't' gives numberWidth 18 + 5 + 1
      // = 24.
      this.numberWidth += this.gapWidth + 1;
   }

   public final void paintComponent(Graphics g) {
      // Takes the panel lock, the same one SyncedList.paint and ClueSyncTask hold, so clue text
      // and selection are not changed while a row is drawn.
      synchronized(this.panel) {
         Graphics2D g2d = DialogUtil.toGraphics2D(g);
         if(RuntimeFlags.antialias) {
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
         } else {
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         }

         g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
         Color background = this.getBackground();
         Insets insets = this.getInsets();
         g2d.setColor(background);
         g2d.fillRect(insets.left, insets.bottom, this.getWidth() - insets.left - insets.right, this.getHeight() - insets.top - insets.bottom);
         g2d.setColor(this.getForeground());
         int actualWidth = this.getWidth();
         // Text column width, never below 20 px, so a very narrow row still wraps against a
         // positive width.
         int clueWidth = Math.max(actualWidth - this.numberWidth - insets.left - insets.right, 20);
         String clueText;
         // A null or empty clue text is drawn as a placeholder, so the row is never blank.
         if((clueText = this.panel.model.getClueText(this.clue.getIndex())) == null || clueText.length() == 0) {
            clueText = "<< No Clue >>";
         }

         AttributedString clueString = new AttributedString(clueText);
         Font clueFont = this.getFont();
         g2d.setFont(clueFont);
         clueString.addAttribute(TextAttribute.FONT, clueFont);
         FontMetrics fontMetrics = this.getFontMetrics(clueFont);
         FontRenderContext context = g2d.getFontRenderContext();
         AttributedCharacterIterator iterator = clueString.getIterator();
         // WordBreakIterator picks the break points; each nextLayout call moves the measurer to
         // the end of one line no wider than the limit.
         LineBreakMeasurer measurer = new LineBreakMeasurer(iterator, new WordBreakIterator(), context);
         int yPos = fontMetrics.getHeight();
         int drawPos = fontMetrics.getAscent();
         String numberString = this.clue.getNumber() + ".";
         // Right-aligns the number so it ends gapWidth before the text column: with numberWidth
         // 24, gap 5 and "3." 10 px wide, hpos is 9 and the number spans 9 to 19.
         int hpos = this.numberWidth - this.gapWidth - fontMetrics.stringWidth(numberString);
         g2d.drawString(numberString, insets.left + hpos, drawPos);

         // Each pass draws one wrapped line at baseline drawPos and moves down one font height;
         // the loop stops once the measurer has consumed all the text.
         for(int lineStart = 0; lineStart < clueText.length(); lineStart = measurer.getPosition()) {
            measurer.nextLayout((float)clueWidth);
            int lineEnd = measurer.getPosition();
            String line = clueText.substring(lineStart, lineEnd);
            g2d.drawString(line, insets.left + this.numberWidth, drawPos);
            drawPos += yPos;
         }

      }
   }

   /**
    * Height comes from counting wrapped lines with the same width rule as paintComponent, but
    * measured from the list width, or the panel's clueWidth before the list is laid out, instead
    * of this component's width.
    */
   public final synchronized Dimension getPreferredSize() {
      if(this.list == null) {
         // With no list yet, a one-line size is returned: width 3 and one font height plus 2.
         return new Dimension(3, this.getFontMetrics(this.getFont()).getHeight() + 2);
      } else {
         Insets insets = this.list.getInsets();
         int tableWidth = this.list.getWidth();
         if(tableWidth == 0) {
            tableWidth = this.panel.clueWidth;
         }

         if(tableWidth == 0) {
            return new Dimension(3, this.getFontMetrics(this.getFont()).getHeight() + 2);
         } else {
            int innerWidth = tableWidth - insets.left - insets.right;
            Insets clueInsets = this.getInsets();
            int origin = Math.max(innerWidth - this.numberWidth - clueInsets.left - clueInsets.right, 20);
            String clueText;
            if((clueText = this.panel.model.getClueText(this.clue.getIndex())) == null || clueText.length() == 0) {
               clueText = "<< No Clue >>";
            }

            AttributedString clueString = new AttributedString(clueText);
            Font clueFont = this.getFont();
            clueString.addAttribute(TextAttribute.FONT, clueFont);
            Graphics2D g2d = DialogUtil.toGraphics2D(this.getGraphics());
            if(RuntimeFlags.antialias) {
               g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
            } else {
               g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            }

            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
            FontMetrics fontMetrics = g2d.getFontMetrics(clueFont);
            FontRenderContext context = g2d.getFontRenderContext();
            AttributedCharacterIterator iterator = clueString.getIterator();
            LineBreakMeasurer measurer = new LineBreakMeasurer(iterator, new WordBreakIterator(), context);
            int height = 0;

            // Example: text that wraps to 3 lines with a 15 px font height gives height 45 and a
            // preferred height of 47.
            while(measurer.getPosition() < clueText.length()) {
               measurer.nextLayout((float)origin);
               height += fontMetrics.getHeight();
            }

            // Records the width measured here so the next getListCellRendererComponent call does
            // not force another refresh for it.
            this.lastWidth = tableWidth;
            g2d.dispose();
            return new Dimension(innerWidth, height + 2);
         }
      }
   }

   public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      this.list = list;
      this.setComponentOrientation(list.getComponentOrientation());
      // Row heights depend on the wrap width, so they must be recomputed whenever the list width
      // changes.
      if(this.lastWidth != list.getWidth()) {
         this.lastWidth = list.getWidth();
         // nudging the fixed height makes the list recompute its row heights
         int fixedHeight = list.getFixedCellHeight();
         list.setFixedCellHeight(fixedHeight + 1);
         list.setFixedCellHeight(fixedHeight);
      }

      // Selection wins over the panel's current clue; other rows take the list background.
      if(isSelected) {
         this.setBackground(this.panel.selectionColor);
      } else if(index == this.panel.currentIndex) {
         this.setBackground(this.panel.accentColor);
      } else {
         this.setBackground(list.getBackground());
      }

      this.setForeground(Color.black);
      this.clue = (Clue)value;
      this.setEnabled(list.isEnabled());
      Border border = isSelected?this.selectedBorder:this.border;
      this.setBorder(border);
      // Returns the shared component; the next row's call overwrites clue, colours and border.
      return this;
   }
}
