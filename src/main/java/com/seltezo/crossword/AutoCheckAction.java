/*
 * Flips the game's auto-check mode by passing the opposite of its current autoCheckEnabled flag to
 * setAutoCheck, then gives keyboard focus back to the game panel.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class AutoCheckAction extends AbstractAction {
	private CrosswordPanel game;	
	AutoCheckAction(CrosswordPanel game, String name) {
		super(name);
		this.game = game;
		putValue(Action.SHORT_DESCRIPTION, "Auto check");
	}
 	public void actionPerformed(ActionEvent e) {
		game.setAutoCheck( !game.autoCheckEnabled);
		game.requestFocus();
 	}
 	
 }
