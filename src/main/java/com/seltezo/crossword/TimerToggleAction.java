/*
 * Starts a stopped timer or stops a running one; the check and the switch run while holding the
 * timer's lock, so other code locking it sees them as one step.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class TimerToggleAction extends AbstractAction {
	private TimerPanel timer;
	TimerToggleAction(TimerPanel timer) {
		this.timer = timer;
		putValue(Action.SHORT_DESCRIPTION, "Start timer");
	}
	public void actionPerformed(ActionEvent e) {
		synchronized (timer) {
			if (timer.isRunning())
				timer.stop();
			else
				timer.start();
		}
	}
}
