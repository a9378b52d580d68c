/*
 * Keeps a button's icon in step with its action: when the LARGE_ICON_KEY property changes, the
 * button takes the new value as its icon; other property changes are ignored.
 */
package com.seltezo.crossword;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

final class IconChangeListener implements PropertyChangeListener {
	private JButton button;
	IconChangeListener(TimerPanel timerPanel, JButton button) {
		this.button = button;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(Action.LARGE_ICON_KEY)) {
			button.setIcon((Icon)evt.getNewValue());
		}
	}
}
