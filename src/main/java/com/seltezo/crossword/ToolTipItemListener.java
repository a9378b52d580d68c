/*
 * Stores the chosen tool-tip mode under "show tool tips" whenever one of the three radio buttons
 * becomes selected.
 */
package com.seltezo.crossword;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

import com.seltezo.util.PlatformCheck;

final class ToolTipItemListener implements ItemListener {
	private ConfigPanel panel;
	private final JRadioButton sometimesBtn;
	private final JRadioButton neverBtn;
	ToolTipItemListener(ConfigPanel panel, JRadioButton sometimesBtn, JRadioButton neverBtn) {
		this.panel = panel;
		this.sometimesBtn = sometimesBtn;
		this.neverBtn = neverBtn;
	}
	public synchronized void itemStateChanged(ItemEvent e) {
		// Deselection events are ignored, so switching buttons writes the setting once.
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		String value = "always";
		// With isFirefox on the target platform, the Always button writes "never"; the other two
		// buttons still write their own values.
		if (panel.config.isFirefox && PlatformCheck.isTargetPlatform()) {
			value = "never";
		}

		Object btn = e.getItem();
		if (btn == sometimesBtn )
			value = "sometimes";
		else if (btn == neverBtn)
			value = "never";

		panel.config.putSetting("show tool tips", value);
	}
}
