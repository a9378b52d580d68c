/*
 * Checks only the selected word: each cell of its clue goes through the game's markWrong, and a
 * "wrong" highlight is added only when some call comes back true.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class CheckWordAction extends AbstractAction {
	private CrosswordPanel game;
	
	CheckWordAction(CrosswordPanel game, String name) {
		super(name);
		this.game = game;
		putValue(Action.SHORT_DESCRIPTION, "Check word");
	}
	
	public void actionPerformed(ActionEvent e) {
		boolean wrong = false;

		int index = game.getGridView().getSelectedWordNumber();
		// -1 means no word is selected; returning here also skips the focus request.
		if(index == -1) return;

		Clue clue = game.getGridView().getPuzzle().getGrid().getClue(index);
			for (int i = 0, len = clue.cellIndices.length; i < len; i++) {
				wrong = game.markWrong(clue.cellIndices[i], wrong);
			}
			if (wrong) {
				game.getGridView().addHighlight("wrong", game.wrongCells, 5, game.wrongColor, CrosswordPanel.transparentColor, null);
			} 
		game.requestFocus();
	}
}
