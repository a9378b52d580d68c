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
		int cell = CrosswordPanel.getGrid(view).getSelectedCell();
		if (cell == -1) 
			return;
		Clue wordHit = CrosswordPanel.getGrid(view).getPuzzle().getGrid().findClue(cell, 1, true);
		CrosswordPanel.selectWord(view, wordHit, true);
		view.requestFocus();
	}
	
	private CrosswordPanel view;
	
}
