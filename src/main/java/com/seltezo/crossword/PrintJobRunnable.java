/*
 * Runs the print job: gets a PrinterJob, names it after the puzzle title, shows the system print
 * dialog, and prints the CrosswordPrinter pages, reporting failures to the user.
 */
package com.seltezo.crossword;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

import com.seltezo.util.DialogUtil;

final class PrintJobRunnable implements Runnable {
	
	private CrosswordPrinter printable;
	private PrintAction printAction;
	
	PrintJobRunnable(PrintAction printAction, CrosswordPrinter printable) {
		this.printAction = printAction;
		this.printable = printable;
	}
	
	public void run() {
		final PrinterJob job;
		try {
			job = PrinterJob.getPrinterJob();
		}
		catch (Throwable e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(printAction.game, "Operation not supported.");
			return;
		}
		
		job.setJobName(printAction.game.puzzleTitle);
		
		job.setPrintable(printable);
		// Dismissing the print dialog returns without printing or restoring focus.
		if (!job.printDialog())
			return;

		try {
			job.print();
		}
		catch (PrinterException e1) {
			DialogUtil.showError(printAction.game, e1);
		}
		printAction.game.requestFocus();
	}

}
