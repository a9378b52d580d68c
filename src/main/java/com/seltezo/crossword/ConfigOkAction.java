package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConfigOkAction extends AbstractAction {

	ConfigOkAction(ConfigPanel panel, String name) {
		super(name);
		this.panel = panel;
	}
	private ConfigPanel panel;
	/**
	 * Reinitialising runs before the panel is hidden, so the caller sees the new values once the
	 * dialog returns.
	 */
	public void actionPerformed(ActionEvent e) {
		// Clear the dirty flag, reinitialise the settings and close the dialog.
		panel.dirty = false;
		panel.config.initValues();
		panel.setVisible(false);
	}
}
