/*
 * Shows the puzzle's description in an information dialog titled "Notepad message", substituting a
 * fixed notice when the description is empty, then gives focus back to the game.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

final class ShowNotepadAction extends AbstractAction {

	private CrosswordPanel game;
	
	ShowNotepadAction(CrosswordPanel game, String name) {
		super(name);
		this.game = game;
		putValue(Action.SHORT_DESCRIPTION, "Show notepad");
	}

	public void actionPerformed(ActionEvent e) {
		String notepadMessage = game.puzzle.getDescription();
		if (notepadMessage.length() == 0)
			notepadMessage = "*** No notepad message provided ***";
		JOptionPane.showMessageDialog(game, notepadMessage,
			"Notepad message", JOptionPane.INFORMATION_MESSAGE);
		game.requestFocus();
	}
}
