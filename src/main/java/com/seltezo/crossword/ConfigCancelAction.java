/*
 * Cancel action for the config dialog: first puts back the config's earlier values through
 * restoreValues, then hides the dialog.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConfigCancelAction extends AbstractAction {

    private ConfigPanel dialog;

    ConfigCancelAction(ConfigPanel dialog, String actionName) {
        super(actionName);
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        this.dialog.config.restoreValues();
        this.dialog.setVisible(false);
    }
}
