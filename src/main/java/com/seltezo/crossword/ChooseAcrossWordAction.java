/*
 * Selects the word that runs along a row through the selected cell. That is direction 0, which the
 * XML reader gives to words whose x attribute is a range. The action is bound to the control A
 * keystroke.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.seltezo.util.PlatformCheck;

/// Action to choose the across word at the current selection. 

final class ChooseAcrossWordAction extends AbstractAction { 
	
	ChooseAcrossWordAction(CrosswordPanel view, String title) { 
		super(title);
		this.view = view;
		putValue(Action.ACCELERATOR_KEY, PlatformCheck.keyStroke("control A"));
		putValue(Action.SHORT_DESCRIPTION, "Choose across word");
	}

	public final void actionPerformed(ActionEvent e) { 
		int cell = view.getGridView().getSelectedCell();
		// Cell -1 means nothing is selected, so there is no word to look up.
		if (cell == -1) 
			return;
		Clue wordHit = view.getGridView().getPuzzle().getGrid().findClue(cell, 0, true);
		view.selectWord(wordHit, false);
		view.requestFocus();
	}
	
	private CrosswordPanel view;
	
}
