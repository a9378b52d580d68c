/*
 * Builds the settings dialog body: option checkboxes, a three-way tool-tip choice, buttons to save
 * or clear the persistent layout, and OK and Cancel. Each control writes into the shared
 * SolverSettings as it changes. Which sections appear depends on whether the settings carry an
 * applet and on isOpera. The dirty flag and cancelAction are public to the package; ConfigOkAction
 * clears dirty and calls initValues before hiding the panel.
 */
package com.seltezo.crossword;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import com.seltezo.util.DialogUtil;
import com.seltezo.util.LayoutBuilder;
import com.seltezo.util.PlatformCheck;

public final class ConfigPanel extends JPanel {
	final SolverSettings config;
	public ConfigPanel(SolverSettings config, final CrosswordPanel game) {
		this.config = config;
		final JPanel panel = this;
		ConfigCheckBox useLargeIconsBox = new ConfigCheckBox(config, "Use large icons", true, "use large icons");
		ConfigCheckBox autoSkipBox = new ConfigCheckBox(config, "Skip filled squares when typing", true, "skip filled boxes");
		// Auto-start defaults to whatever config.autoStartAllowed holds rather than a fixed true.
		ConfigCheckBox autoStartTimerBox = new ConfigCheckBox(config, "Auto-start timer", config.autoStartAllowed, "auto start timer");
		// Each radio button starts selected only when toolTipMode equals its value; a mode
		// matching none leaves all three unselected.
		JRadioButton alwaysBtn = new JRadioButton("Always",
			config.toolTipMode.equals("always"));
		JRadioButton sometimesBtn = new JRadioButton("When mouse moved",
			config.toolTipMode.equals("sometimes"));
		JRadioButton neverBtn = new JRadioButton("Never",
			config.toolTipMode.equals("never"));
		// Grouping makes the three choices exclusive, so the shared listener sees one SELECTED
		// event per switch and stores the new mode.
		DialogUtil.group(new AbstractButton[] {alwaysBtn, sometimesBtn, neverBtn});
		ToolTipItemListener listener = new ToolTipItemListener(this, sometimesBtn, neverBtn);
		alwaysBtn.addItemListener(listener);
		sometimesBtn.addItemListener(listener);
		neverBtn.addItemListener(listener);
		
		// Layout component for the tool tips modes.
		final LayoutBuilder toolTipsLayout = new LayoutBuilder();
		toolTipsLayout.strut(20).fill().nextRow();
		toolTipsLayout.skip().add(alwaysBtn).nextRow();
		toolTipsLayout.skip().add(sometimesBtn).nextRow();
		toolTipsLayout.skip().add(neverBtn).nextRow();
		
		JButton saveNowBtn = new JButton(new SaveLayoutAction(this, "Save current", game));
		JButton clearLayoutBtn = new JButton(new ClearLayoutAction(this, "Clear"));

		JButton OkButton = new JButton(new ConfigOkAction(this, "OK"));
		cancelAction = new ConfigCancelAction(this, "Cancel");
		JButton CancelButton = new JButton(cancelAction);

			LayoutBuilder layout = new LayoutBuilder(panel);
			layout.skip().fill().skip().nextRow();
			layout.span(3, 1).add(new JLabel("<HTML><H3>General Configuration</H3></HTML>")).gap(30);

			// Large icons are offered only when no applet is set; inside an applet the box is
			// built but never added.
			if (config.applet == null)
				layout.span(2, 1).add(useLargeIconsBox).nextRow();
			layout.span(2, 1).add(autoSkipBox).nextRow();
			layout.span(2, 1).add(autoStartTimerBox).nextRow();
			// Tool tip options are hidden entirely when isOpera is true.
			if(!config.isOpera) {
                layout.gap(20);
                layout.span(2, 1).add(new JLabel("Show tool tips:")).nextRow();
                layout.span(2, 1).add(toolTipsLayout.getContainer()).nextRow();
                // The persistent layout row needs both no applet and not isOpera, since it sits
                // inside the tool-tip branch.
                if(config.applet == null) {
                    layout.gap(10);
                    layout.span(3, 1).add(new JSeparator()).nextRow();
                    layout.gap(10);
                    layout.add(new JLabel("Persistent layout: ")).add(DialogUtil.buttonRow(new JButton[] {saveNowBtn, clearLayoutBtn})).nextRow();
                }
			}
			layout.gap(20);
			layout.span(3, 1).add(DialogUtil.buttonRow(new JButton[] {OkButton, CancelButton})).nextRow();

			// Escape anywhere in the dialog's window runs the same action as the Cancel button.
			panel.registerKeyboardAction(cancelAction, PlatformCheck.keyStroke("ESCAPE"), JComponent.WHEN_IN_FOCUSED_WINDOW);
		panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
	}

	public boolean dirty;
	final AbstractAction cancelAction;
}
