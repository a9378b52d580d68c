/*
 * Runnable that refreshes a TextLabel: it invalidates and revalidates the label, validates its
 * parent if there is one, and then repaints.
 */
package com.seltezo.util;

import java.awt.Container;

final class RevalidateTask implements Runnable
{
	private TextLabel component;

	RevalidateTask(final TextLabel component)
	{
		this.component = component;
	}

	public final void run()
	{
		component.invalidate();
		component.revalidate();

		final Container parent = component.getParent();
		if(parent != null)
		{
			parent.validate();
		}

		component.repaint();
	}
}
