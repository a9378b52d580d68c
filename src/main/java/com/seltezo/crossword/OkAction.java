/*
 * Accepts the print options: it sets okFlag[0] to true and hides the panel, and PrintAction reads
 * that shared one-element array once showDialog returns.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

final class OkAction extends AbstractAction {
	
	private boolean[] okFlag;
	private JPanel panel;
	
	OkAction(PrintAction printAction, String name, boolean[] okFlag, JPanel panel) {
		super(name);
		this.okFlag = okFlag;
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		okFlag[0] = true;
		panel.setVisible(false);
	}
}
