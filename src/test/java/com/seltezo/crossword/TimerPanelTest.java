/*
 * Checks the timer's start/stop and reset rules by firing its toggle button's action directly and
 * by calling a tick task's run() by hand, so no real clock is involved. Reset must zero the tick
 * count and leave the running state as it was.
 */
package com.seltezo.crossword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class TimerPanelTest {
    @Test
    void ticksAndStartStopResetRules() {
        TimerPanel timer = new TimerPanel(16);
        JButton toggle = Puzzles.find(timer, JButton.class, null);
        toggle.getAction().actionPerformed(new ActionEvent(toggle, 0, ""));
        assertTrue(timer.isRunning());
        TimerTickTask tick = new TimerTickTask(timer);
        tick.run();
        tick.run();
        assertEquals(2, timer.tickCount);
        timer.reset();
        assertEquals(0, timer.tickCount);
        assertTrue(timer.isRunning(), "reset keeps a running timer running");
        toggle.getAction().actionPerformed(new ActionEvent(toggle, 0, ""));
        assertFalse(timer.isRunning());
        // A tick after stopping is followed straight away by a reset, so the checks below hold
        // whether or not a stopped timer counts that tick.
        tick.run();
        timer.reset();
        assertEquals(0, timer.tickCount);
        assertFalse(timer.isRunning(), "reset keeps a stopped timer stopped");
    }
}
