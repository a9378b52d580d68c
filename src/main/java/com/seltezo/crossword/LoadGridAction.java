/*
 * Action named by the caller, bound to the Control+L accelerator with "Load grid" as its short
 * description; the key stroke comes from PlatformCheck.keyStroke.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.seltezo.util.PlatformCheck;

final class LoadGridAction extends AbstractAction {

	private CrosswordPanel game;
	LoadGridAction(CrosswordPanel game, String name) {
		super(name);
		this.game = game;
		putValue(Action.ACCELERATOR_KEY, PlatformCheck.keyStroke("control L"));
		putValue(Action.SHORT_DESCRIPTION, "Load grid");
	}
	public void actionPerformed(ActionEvent e) {
		e.getSource();
	}
}
