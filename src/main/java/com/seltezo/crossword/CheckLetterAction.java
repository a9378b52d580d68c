/*
 * Checks the letter in the selected cell through the panel's markWrong. When that call reports a
 * wrong letter, it draws the panel's wrong-cell set as the "wrong" highlight. Focus then returns
 * to the panel.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/// Action to check the puzzle letter at the current selection. 

final class CheckLetterAction extends AbstractAction { 

	CheckLetterAction(CrosswordPanel view, String title) {
		super(title);
		this.view = view;
		putValue(Action.SHORT_DESCRIPTION, "Check letter");
	}
	
	public final void actionPerformed(ActionEvent e) {
		boolean wrong = view.markWrong(view.getGridView().getSelectedCell(), false);
		if (wrong) {
			view.getGridView().addHighlight("wrong", view.wrongCells, 5, view.wrongColor, CrosswordPanel.transparentColor, null);
		}
		view.requestFocus();
	}

	private CrosswordPanel view;
	
}
