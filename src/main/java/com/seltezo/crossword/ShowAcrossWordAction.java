package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/// Action to change the selection to the word shown across at the current selection. 

final class ShowAcrossWordAction extends AbstractAction { 

	ShowAcrossWordAction(CrosswordPanel view, String title) { 
		super(title);
		this.view = view;
	}
	
	public final void actionPerformed(ActionEvent e) { 
		int cell = CrosswordPanel.getGrid(view).getSelectedCell();
		if (cell == -1) 
			return;
		Clue wordHit = CrosswordPanel.getGrid(view).getPuzzle().getGrid().findClue(cell, 0, true);
		CrosswordPanel.selectWord(view, wordHit, true);
		view.requestFocus();
	}

	private CrosswordPanel view;
	
}
