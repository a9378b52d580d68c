/*
 * Opens the help page: inside an applet it asks the applet context to show it in a new browser
 * window, otherwise it hands the address to PlatformCheck.openUrl; F1 is set as the accelerator.
 */
package com.seltezo.crossword;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.seltezo.util.PlatformCheck;

final class HelpAction extends AbstractAction {

	private CrosswordPanel game;
	HelpAction(CrosswordPanel game, String name) {
		super(name);
		this.game = game;
		putValue(Action.SHORT_DESCRIPTION, "Help");
		putValue(Action.ACCELERATOR_KEY, PlatformCheck.keyStroke("F1"));
	}
    public void actionPerformed(final ActionEvent e) {
        if(game.applet != null) {
            try {
                final URL helpUrl = new URL("http://docs.example/puzzles/applet-help-1_0.html");
                game.applet.getAppletContext().showDocument(helpUrl, "_blank");
            } catch (MalformedURLException e1) {
                // A malformed address is rethrown unchecked with the original exception attached
                // as its cause, so actionPerformed needs no throws clause.
                final RuntimeException re = new RuntimeException(e1.getMessage());
                re.initCause(e1);
                throw re;
            }
        } else {
            PlatformCheck.openUrl("http://docs.example/puzzles/app-help-1_0.html");
        }
        game.requestFocus();
    }
}
