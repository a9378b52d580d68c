/*
 * Checks the whole grid by calling the game's refreshWrongCells, then returns keyboard focus to
 * the game panel so typing continues there.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class CheckGridAction extends AbstractAction {
	
	private CrosswordPanel game;

	CheckGridAction(CrosswordPanel game, String name) {
		super(name);
		this.game = game;
		putValue(Action.SHORT_DESCRIPTION, "Check grid");
	}

	public void actionPerformed(ActionEvent e) {
		game.refreshWrongCells();
		game.requestFocus();
	}
	
}
