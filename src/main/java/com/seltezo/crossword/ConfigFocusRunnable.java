/*
 * Gives keyboard focus back to the game panel; ConfigAction queues it with invokeLater once the
 * settings dialog returns.
 */
package com.seltezo.crossword;

final class ConfigFocusRunnable implements Runnable {
	
	private ConfigAction configAction;
	
	ConfigFocusRunnable(ConfigAction configAction) {
		this.configAction  = configAction;
	}
	
	public void run() {
		configAction.game.requestFocus();
	}
	
}
