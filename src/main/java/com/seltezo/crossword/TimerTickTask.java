/*
 * Each run advances the panel's tickCount by one and asks the panel to repaint.
 */
package com.seltezo.crossword;

import java.util.TimerTask;

final class TimerTickTask extends TimerTask {
	private TimerPanel clock;
	TimerTickTask(TimerPanel clock) {
		this.clock = clock;
	}
	public void run() {
		clock.tickCount++;
		clock.repaint();
	}
}
