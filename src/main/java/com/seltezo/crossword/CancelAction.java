/*
 * Hides the dialog panel and leaves PrintAction's okFlag false, so closing through this action
 * abandons printing.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

final class CancelAction extends AbstractAction {
	
	private JPanel panel;
	
	CancelAction(PrintAction printAction, String name, JPanel panel) {
		super(name);
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.setVisible(false);
	}
	
}
