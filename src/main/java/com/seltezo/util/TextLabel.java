package com.seltezo.util;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * A label whose text wraps at word breaks to its width, aligned as SwingConstants.LEFT or RIGHT.
 */
public final class TextLabel extends JLabel
{
	/**
	 * Kept apart from JLabel's own text, which is never set, so painting and sizing use only this
	 * field.
	 */
	private String text;

	public TextLabel(String text, int alignment)
	{
		this.text = text;
		setHorizontalAlignment(alignment);
	}

	public final String getLabelText()
	{
		return text;
	}

	public final void setLabelText(String text)
	{
		this.text = text;
		// Queued on the event thread, so a call from another thread does not touch the layout.
		EventQueue.invokeLater(new RevalidateTask(this));
	}

	/**
	 * A new width wraps the text anew, so the label is laid out again.
	 */
	public final void setBounds(int x, int y, int width, int height)
	{
		// Compared before super.setBounds changes the width.
		boolean rewrap = width != getWidth();
		super.setBounds(x, y, width, height);
		if(rewrap)
		{
			// Queued so the layout now running finishes before another one starts.
			EventQueue.invokeLater(new RevalidateTask(this));
		}
	}

	/**
	 * The wrapped height at the current width; before it has one, the text on one line.
	 */
	public final Dimension getPreferredSize()
	{
		Insets insets = getInsets();
		Graphics2D g = DialogUtil.toGraphics2D(getGraphics());
		int width = (getWidth() > 0) ? getWidth() - insets.left - insets.right :
			g.getFontMetrics(getFont()).stringWidth(text);
		int height = DialogUtil.measureText(g, getFont(), text, width, g.getFontRenderContext(), null, -1);
		// Disposed in both cases: getGraphics returns a new copy, and the fallback is a scratch
		// graphics.
		g.dispose();
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	public final Dimension getMinimumSize()
	{
		// A minimum width of 0 lets layouts narrow the label; its height is the wrapped height at
		// the current width.
		return new Dimension(0, getPreferredSize().height);
	}

	protected final void paintComponent(Graphics graphics)
	{
		Graphics2D g = DialogUtil.toGraphics2D(graphics);
		Insets insets = getInsets();
		g.setColor(getForeground());
		// Only RIGHT changes the placement; any other alignment is drawn from the left.
		DialogUtil.layoutText(g, getFont(), text, getWidth() - insets.left - insets.right, g.getFontRenderContext(),
			null, -1, insets.left, insets.top, getHorizontalAlignment(), true);
	}
}
