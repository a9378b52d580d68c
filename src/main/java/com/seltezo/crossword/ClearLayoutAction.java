/*
 * Overwrites the "current layout" setting with an empty string, the same key SaveLayoutAction
 * fills from the game's layout state.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearLayoutAction extends AbstractAction {
	private ConfigPanel panel;
	ClearLayoutAction(ConfigPanel panel, String name) {
		super(name);
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
		panel.config.putSetting("current layout", "");
	}
}
