/*
 * Checkbox tied to one boolean setting: its initial state comes from getBooleanSetting with the
 * given default, and an OptionItemListener for the same property is attached.
 */
package com.seltezo.crossword;

import javax.swing.JCheckBox;

public final class ConfigCheckBox extends JCheckBox {
	final SolverSettings config;
	public ConfigCheckBox(SolverSettings config, String label, boolean defaultValue, String property) {
		super(label);
		this.config = config;
		setSelected(config.getBooleanSetting(property, defaultValue));
		addItemListener(new OptionItemListener(this, property));
	}
}
