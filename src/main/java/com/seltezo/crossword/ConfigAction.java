/*
 * Opens the settings dialog and, only when showDialog returns true, applies the icon size and
 * tool-tip mode to the game and repaints it.
 */
package com.seltezo.crossword;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class ConfigAction extends AbstractAction {
	final CrosswordPanel game;

	ConfigAction(CrosswordPanel game, String name) {
		super(name);
		this.game = game;
		putValue(Action.SHORT_DESCRIPTION, "Config");
	}
	public void actionPerformed(ActionEvent e) {
		if (game.config.showDialog((Component)e.getSource(), game)) {
			game.setLargeIcons(game.config.getUseLargeIcons());
			game.getGridView().setOutlineEnabled(!game.config.getShowToolTips().equals("never"));
			game.getGridView().setDismissDelay(game.config.getShowToolTips().equals("always")?Integer.MAX_VALUE:3000);
			game.repaint();
		}
		// Queued behind already pending events, the focus request runs whether or not the dialog
		// was accepted.
		EventQueue.invokeLater(new ConfigFocusRunnable(this));
	}
}
