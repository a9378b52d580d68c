/*
 * Asks the user how to print the puzzle and queues the print job. actionPerformed builds a panel
 * of four exclusive layout choices with OK and Cancel, shows it through DialogUtil.showDialog, and
 * reads okFlag, which only OkAction sets, to tell acceptance from cancellation. The chosen layout
 * becomes three booleans for a CrosswordPrinter, which PrintJobRunnable hands to a PrinterJob in a
 * later event.
 */
package com.seltezo.crossword;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.seltezo.util.DialogUtil;
import com.seltezo.util.LayoutBuilder;
import com.seltezo.util.PlatformCheck;
import com.seltezo.util.RuntimeFlags;

final class PrintAction extends AbstractAction {
	final CrosswordPanel game;
	
	PrintAction(CrosswordPanel game, String name) {
		super(name);
		this.game = game;
		putValue(Action.SHORT_DESCRIPTION, "Print");
	}
	
	public void actionPerformed(ActionEvent e) {
				// A one-element array lets OkAction record acceptance in a value this method can
				// read after the dialog.
				final boolean[] okFlag = new boolean[1];
				final JRadioButton printAllLayoutBtn = new JRadioButton("Normal puzzle", true);
				final JRadioButton twoPageLayoutBtn = new JRadioButton("Two page puzzle", false);
				final JRadioButton gridOnlyBtn = new JRadioButton("Grid only", false);
				final JRadioButton cluesOnlyBtn = new JRadioButton("Clues only", false);
				
				// With noButtonFocus set, the radio buttons cannot take focus.
				if(RuntimeFlags.noButtonFocus) {
					printAllLayoutBtn.setFocusable(false);
					twoPageLayoutBtn.setFocusable(false);
					gridOnlyBtn.setFocusable(false);
					cluesOnlyBtn.setFocusable(false);
				}
				
				JPanel panel = new JPanel();
				
				final AbstractAction okaction = new OkAction(this, "OK", okFlag, panel);
				JButton okButton = new JButton(okaction);

				final AbstractAction cancelAction = new CancelAction(this, "Cancel", panel);

				DialogUtil.group(new AbstractButton[] {printAllLayoutBtn, twoPageLayoutBtn, gridOnlyBtn, cluesOnlyBtn });

				final int DEFAULT_PANEL_WIDTH = 200;
				LayoutBuilder layout = new LayoutBuilder(panel);
				layout.strut(DEFAULT_PANEL_WIDTH).nextRow();
				layout.add(new JLabel("<HTML><H3>Print options: </H3></HTML>")).nextRow();
				layout.gap(15);
				layout.add(printAllLayoutBtn).nextRow();
				layout.add(twoPageLayoutBtn).nextRow();
				layout.add(gridOnlyBtn).nextRow();
				layout.add(cluesOnlyBtn).nextRow();
				layout.gap(20);
				layout.add(DialogUtil.buttonRow(new JButton[] { okButton, new JButton(cancelAction) })).nextRow();
				 
				panel.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15));
				panel.registerKeyboardAction(cancelAction, PlatformCheck.keyStroke("ESCAPE"), JComponent.WHEN_IN_FOCUSED_WINDOW);

				DialogUtil.showDialog((Component)e.getSource(), "Print options", panel, cancelAction, true);
				// Anything other than OK, including Cancel and Escape, leaves the flag false, so
				// nothing prints and focus returns to the game.
				if (!okFlag[0]) {
					game.requestFocus();
					return;
				}
				
				// "Normal" and "Two page" both print grid and clues; e.g. "Grid only" gives
				// printGrid true, printClues false, printTwoPage false.
				boolean printGrid = !cluesOnlyBtn.isSelected();
				boolean printClues = !gridOnlyBtn.isSelected();
				boolean printTwoPage = twoPageLayoutBtn.isSelected();
				
				final CrosswordPrinter printerJob = new CrosswordPrinter(game.puzzle,
					printGrid, printClues, printTwoPage);

		    // Printing runs in a later event-queue task, after this handler returns.
		    EventQueue.invokeLater(new PrintJobRunnable(this, printerJob));
	}
}
