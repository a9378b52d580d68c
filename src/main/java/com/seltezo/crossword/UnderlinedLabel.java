/*
 * Label with a blue underline: after the normal paint, a line spans the full inner width at the
 * given font's ascent below the top inset.
 */
package com.seltezo.crossword;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

final class UnderlinedLabel extends JLabel {
   private Font underlineFont;

   UnderlinedLabel(CrossYYYsApplet applet, String string, Font font) {
      super(string);
      this.underlineFont = font;
   }

   public final void paint(Graphics graphics) {
      super.paint(graphics);
      Insets insets = this.getInsets();
      graphics.setColor(Color.blue);
      int y = graphics.getFontMetrics(this.underlineFont).getAscent() + insets.top;
      graphics.drawLine(insets.left, y, this.getWidth() - insets.right, y);
   }
}
