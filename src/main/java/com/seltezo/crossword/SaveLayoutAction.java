/*
 * Stores the game's current layout state string under the "current layout" setting, the same key
 * ClearLayoutAction empties.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveLayoutAction extends AbstractAction {
	private ConfigPanel panel;
	private final CrosswordPanel game;
	SaveLayoutAction(ConfigPanel panel, String name, CrosswordPanel game) {
		super(name);
		this.panel = panel;
		this.game = game;
	}
	public void actionPerformed(ActionEvent e) {
		String state = game.getLayoutState();
		panel.config.putSetting("current layout", state);
	}
}
