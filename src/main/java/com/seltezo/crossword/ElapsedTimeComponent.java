/*
 * Paints a timer's tick count as hours, minutes and seconds, right-aligned within the insets, in
 * the timer's scaled font. Both sizing and painting first ask the timer to refresh its
 * measurements, then read its size and iconSize fields. The bounds of this component therefore
 * follow the timer's font.
 */
package com.seltezo.crossword;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;

import com.seltezo.util.DialogUtil;
import com.seltezo.util.RuntimeFlags;

/// Draws the elapsed time of a TimerPanel. 

final class ElapsedTimeComponent extends JComponent { 

	public ElapsedTimeComponent(TimerPanel timer) {
		this.timer = timer;
		setOpaque(false);
	}

	public final Dimension getPreferredSize() {
		Insets insets = getInsets();
		// getGraphics can return null before the component is displayable, and the timer is passed
		// the value either way. A non-null result is disposed because each call hands out a new
		// Graphics object.
		Graphics graphics = getGraphics();
		timer.updateTimeWidth(graphics);
		if (graphics != null) {
			graphics.dispose();
		}
		Dimension s = new Dimension(timer.size + insets.left + insets.right,
				timer.iconSize + insets.top + insets.bottom);
		return s;
	}
	
	public final Dimension getMaximumSize() { 
		// Maximum equals preferred, so layouts that honour maximum sizes do not stretch the
		// display.
		Dimension size = getPreferredSize();
		return size;
	}
	
   protected final synchronized void paintComponent(Graphics g0) {
    	Graphics2D g = DialogUtil.toGraphics2D(g0);
    	if (!RuntimeFlags.antialias) {
        	g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        	g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
    	}
		timer.updateTimeWidth(g);
		g.setFont(timer.scaledFont);
    	Insets insets = getInsets();
    	String value = "9:59:59";
		// Below 36000 ticks the count is split into parts, so 3725 ticks give 1:02:05. Larger
		// counts keep the fixed 9:59:59.
		if (timer.tickCount < 36000){
			value = String.format("%1d:%02d:%02d", 
					new Object[] { 
						Integer.valueOf( timer.tickCount / 3600), 
                        Integer.valueOf( timer.tickCount / 60 % 60),
						Integer.valueOf( timer.tickCount % 60)} );
		}
		FontMetrics fontMetrics = g.getFontMetrics( timer.scaledFont );
		int textLeft = fontMetrics.stringWidth(value);
		// Right-aligns the text: with a width of 100, a right inset of 2 and text 40 wide, x is
		// 58.
		int x = getWidth() - insets.right - textLeft;
		g.setColor(Color.black);
		g.drawString(value, x, insets.top + timer.iconSize );
	}

	private TimerPanel timer;

}
