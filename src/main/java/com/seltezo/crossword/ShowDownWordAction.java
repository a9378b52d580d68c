package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/// Action to change the selection to the word shown down at the current selection. 

final class ShowDownWordAction extends AbstractAction { 

	ShowDownWordAction(CrosswordPanel view, String title) { 
		super(title);
		this.view = view;
	}
	
	public final void actionPerformed(ActionEvent e) { 
		int cell = view.getGridView().getSelectedCell();
		// -1 means no cell is selected, so there is no word to show.
		if (cell == -1) 
			return;
		Clue wordHit = view.getGridView().getPuzzle().getGrid().findClue(cell, 1, true);
		// Passes true, where ChooseDownWordAction passes false for the same word.
		view.selectWord(wordHit, true);
		view.requestFocus();
	}
	
	private CrosswordPanel view;
	
}
