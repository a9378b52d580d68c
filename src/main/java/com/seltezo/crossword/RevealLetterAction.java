/*
 * Asks the panel to reveal the letter in the selected cell. When that returns a new letter array,
 * the panel receives a new PuzzleState on the same grid holding those letters. The erased and
 * wrong highlights are then added again from the panel's cell sets. Focus returns to the panel in
 * every case.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/// Action to reveal the puzzle letter at the current selection. 

final class RevealLetterAction extends AbstractAction {

	RevealLetterAction(CrosswordPanel view, String title) { 
		super(title);
		this.view = view;
		putValue(Action.SHORT_DESCRIPTION, "Show letter");
	}
	
	public final void actionPerformed(ActionEvent e) {
		char cells[];
		if ((cells = view.revealCell(view.getGridView().getSelectedCell(), null)) != null) { 
			view.setPuzzle(new PuzzleState(view.getGridView().getPuzzle(), cells));
			view.getGridView().addHighlight("erased", view.erasedCells, 5, CrosswordPanel.transparentColor, view.erasedColor, null);
			view.getGridView().addHighlight("wrong", view.wrongCells, 5, view.wrongColor, CrosswordPanel.transparentColor, null);
		}
		view.requestFocus();
	}
	
	private CrosswordPanel view;
	
}
