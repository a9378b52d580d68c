/*
 * Exercises ConfigPanel over a fresh panel's SolverSettings: the defaults, what OK saves, what
 * Cancel restores and the saved window layout. Persistence is checked by building a new
 * SolverSettings(null), which reads the stored preferences again, so a passing check means the
 * value outlived the first object.
 */
package com.seltezo.crossword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The configuration dialog's panel outside an applet, and the settings it writes.
 */
class SettingsTest {
    private CrosswordPanel panel;
    private SolverSettings settings;
    private ConfigPanel config;

    @BeforeEach
    void open() throws Exception {
        // Puzzles.panel clears the stored preferences first, so each test starts from the defaults
        // asserted below.
        panel = Puzzles.panel();
        settings = (SolverSettings)panel.getConfig();
        config = new ConfigPanel(settings, panel);
    }

    private void click(String text) {
        // Any button type matches, so check boxes and radio buttons are clicked by their labels as
        // well.
        Puzzles.find(config, javax.swing.AbstractButton.class, text).doClick();
    }

    @Test
    void defaultsAndOptionsOutsideAnApplet() {
        assertTrue(settings.getSkipFilledBoxes());
        assertFalse(settings.getAutoStartTimer());
        assertEquals("sometimes", settings.getShowToolTips());
        assertNotNull(Puzzles.find(config, JCheckBox.class, "Use large icons"));
        assertNotNull(Puzzles.find(config, JButton.class, "Save current"));
    }

    @Test
    void okKeepsTheChangesAcrossARestart() {
        click("Skip filled squares when typing");
        click("Auto-start timer");
        click("Always");
        click("OK");
        assertFalse(settings.getSkipFilledBoxes());
        assertTrue(settings.getAutoStartTimer());
        assertEquals("always", settings.getShowToolTips());
        // A new settings object reads from storage, which stands in for a restart.
        SolverSettings restarted = new SolverSettings(null);
        assertFalse(restarted.getSkipFilledBoxes());
        assertTrue(restarted.getAutoStartTimer());
        assertEquals("always", restarted.getShowToolTips());
    }

    @Test
    void cancelPutsBackTheOpeningValues() {
        click("Never");
        click("Auto-start timer");
        // Cancel runs through its action directly; afterwards both the stored values and a new
        // panel's radio selection must show the opening values.
        config.cancelAction.actionPerformed(new ActionEvent(config, 0, ""));
        assertEquals("sometimes", new SolverSettings(null).getShowToolTips());
        assertFalse(new SolverSettings(null).getAutoStartTimer());
        assertTrue(Puzzles.find(new ConfigPanel(settings, panel), JRadioButton.class, "When mouse moved").isSelected());
    }

    @Test
    void persistentLayoutIsSavedAndCleared() {
        panel.getTopLevelAncestor().setBounds(10, 20, 700, 500);
        click("Save current");
        String saved = new SolverSettings(null).getCurrentLayout();
        // Only the ends are checked: the frame's width and height come first and its x and y come
        // last.
        assertTrue(saved.startsWith("700,500,") && saved.endsWith(",10,20"), saved);
        click("Clear");
        assertEquals("", new SolverSettings(null).getCurrentLayout());
    }
}
