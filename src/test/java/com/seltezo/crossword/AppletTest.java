/*
 * Runs CrossYYYsApplet in a JFrame, with an AppletStub and an AppletContext built as
 * java.lang.reflect.Proxy instances, and calls init and start as a browser would. It then finds
 * the CrosswordPanel the applet built and checks what the parameters do: the puzzle and titles it
 * loads, the error dialogs for bad puzzle values, the timer pausing with stop and start, the pages
 * sent to showDocument, and layout and colour options. Puzzles.clearSettings runs before each
 * test. AnswersTest also reuses start to build a second applet.
 */
package com.seltezo.crossword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The applet in a host made of proxies: parameters, the project folder as document base, and an
 * applet context that records the pages it is asked to open.
 */
@SuppressWarnings("removal")
class AppletTest {
    /**
     * Each showDocument call adds "url target" here, in call order.
     */
    private final List<String> opened = new ArrayList<>();
    private CrossYYYsApplet applet;

    @BeforeEach
    void clear() throws Exception {
        Puzzles.clearSettings();
    }

    /**
     * Each parameter is split at its first '='. A repeated name keeps its last value, and an
     * argument without '=' makes substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    CrosswordPanel start(String... parameters) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (String p : parameters) {
            values.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
        }
        ClassLoader loader = getClass().getClassLoader();
        // ArrayList.add always returns true, so both branches return null and the condition only
        // records the page. Every AppletContext method returns an object or void, so null is a
        // valid result for each of them.
        AppletContext context = (AppletContext)Proxy.newProxyInstance(loader, new Class<?>[] {AppletContext.class},
            (proxy, method, args) -> method.getName().equals("showDocument") && opened.add(args[0] + " " + args[1]) ? null : null);
        Object base = new File(".").getAbsoluteFile().toURI().toURL();
        applet = new CrossYYYsApplet();
        // isActive is the only AppletStub method that returns a primitive, so it must not get
        // null, which could not be unboxed to a boolean. An absent parameter comes back null, and
        // appletResize falls to the default branch.
        applet.setStub((AppletStub)Proxy.newProxyInstance(loader, new Class<?>[] {AppletStub.class}, (proxy, method, args) ->
            switch (method.getName()) {
                case "getParameter" -> values.get(args[0]);
                case "getDocumentBase", "getCodeBase" -> base;
                case "getAppletContext" -> context;
                case "isActive" -> Boolean.TRUE;
                default -> null;
            }));
        JFrame frame = new JFrame();
        frame.add(applet);
        // sized before it has a window, as in Puzzles.panel
        frame.setSize(800, 600);
        // addNotify makes the frame displayable without showing it, so the applet has a native
        // parent during init while no window appears.
        frame.addNotify();
        applet.init();
        frame.validate();
        applet.start();
        // Returns null when the applet added no CrosswordPanel; the error-dialog tests rely on
        // this.
        return Puzzles.find(applet.getContentPane(), CrosswordPanel.class, null);
    }

    private static void click(java.awt.Component c) {
        // Listeners are called directly rather than through the event queue, so click handling
        // finishes before the next line.
        for (MouseListener l : c.getMouseListeners()) {
            l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        }
    }

    @Test
    void startsWithPuzzleToolbarCluesAndTitles() throws Exception {
        CrosswordPanel view = start("puzzle=examples/sample.txt");
        assertEquals("Sample Square", Puzzles.find(view, com.seltezo.util.TextLabel.class, null).getLabelText());
        assertNotNull(Puzzles.find(view, JLabel.class, "\u00a9 2026 Example Press"));
        assertEquals(4, Puzzles.find(view, JList.class, null).getModel().getSize());
        assertTrue(view.getToolBar().getComponentCount() >= 13);
        assertEquals(4, view.getGridView().getPuzzle().getGrid().getWidth());
        assertSame(view, CrossYYYsApplet.getFocusTarget(applet));
        // updating stays false after start and becomes true only once a mouse-entered event on the
        // view reaches the applet.
        assertFalse(view.updating, "tool tips wait for the applet's activation");
        applet.getInputContext().dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertTrue(view.updating);
    }

    @Test
    void badPuzzleParameterShowsAnErrorDialog() {
        // The cases are: no puzzle, an unknown URL scheme, a missing file, and a file that is not
        // a puzzle. Each call returns the dialog's message, and start must return null.
        assertEquals("Applet must specify 'puzzle' parameter", Puzzles.answer(() -> run(), JOptionPane.OK_OPTION));
        assertTrue(Puzzles.answer(() -> run("puzzle=nosuch:x.puz"), JOptionPane.OK_OPTION).startsWith("'puzzle' parameter has invalid value"));
        assertEquals("Couldn't load missing.puz", Puzzles.answer(() -> run("puzzle=missing.puz"), JOptionPane.OK_OPTION));
        assertEquals("Couldn't load README.md", Puzzles.answer(() -> run("puzzle=README.md"), JOptionPane.OK_OPTION));
    }

    private void run(String... parameters) {
        try {
            // Exceptions from start are rethrown as AssertionError, so run declares no checked
            // exceptions.
            assertEquals(null, start(parameters));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void timerStartsByItselfAndPausesWithTheApplet() throws Exception {
        // Trace: the timer runs after start, pauses on applet stop and resumes on applet start.
        // After a stop by hand, an applet stop and start leaves it stopped.
        TimerPanel timer = start("puzzle=examples/sample.txt", "defaultStartTimer=true").getTimerPanel();
        assertTrue(timer.isRunning());
        applet.stop();
        assertFalse(timer.isRunning());
        applet.start();
        assertTrue(timer.isRunning());
        timer.stop();
        applet.stop();
        applet.start();
        assertFalse(timer.isRunning(), "a timer stopped by hand stays stopped");
    }

    @Test
    void helpFooterAndLogoOpenTheirPages() throws Exception {
        // Three opens are expected, in order: F1 help, the underlined footer label, and toolbar
        // component 0 (the logo), each with target _blank.
        CrosswordPanel view = start("puzzle=examples/sample.txt", "logoLinkURL=http://logo.example/",
            "logoImageURL=src/main/resources/com/seltezo/crossword/resources/yy-icon-note.png");
        view.getActionForKeyStroke(KeyStroke.getKeyStroke("F1")).actionPerformed(new ActionEvent(view, 0, ""));
        click(Puzzles.find(applet.getContentPane(), UnderlinedLabel.class, null));
        click(view.getToolBar().getComponent(0));
        assertEquals(3, opened.size(), opened.toString());
        assertTrue(opened.get(0).endsWith("applet-help-1_0.html _blank"));
        assertTrue(opened.get(1).endsWith("crossyyys-info.html _blank"));
        assertEquals("http://logo.example/ _blank", opened.get(2));
    }

    @Test
    void parametersShapeTheView() throws Exception {
        // With squareSize 20 on the 4-by-4 sample, the grid's preferred size is 4 × 20 + 1 = 81
        // each way. errorColor 0x0000FF gives Color.BLUE, and blendBackground sets the parent's
        // background. hideAnswerButtons hides check grid, and largeIcons gives it a 24-pixel icon.
        CrosswordPanel view = start("puzzle=examples/sample.txt", "bottomClueColumn=true", "squareSize=20",
            "errorColor=0x0000FF", "hideAnswerButtons=true", "largeIcons=true", "blendBackground=#FFEEAA");
        List<ClueListPanel> lists = Puzzles.clueLists(view);
        Point across = SwingUtilities.convertPoint(lists.get(0), 0, 0, view);
        Point down = SwingUtilities.convertPoint(lists.get(1), 0, 0, view);
        assertTrue(across.y == down.y && across.x < down.x, "across and down side by side");
        assertTrue(across.y > SwingUtilities.convertPoint(view.getGridView(), 0, 0, view).y, "below the grid");
        assertEquals(new Dimension(81, 81), view.getGridView().getPreferredSize());
        assertEquals(Color.BLUE, view.wrongColor);
        assertEquals(new Color(0xFFEEAA), view.getParent().getBackground());
        JButton check = null;
        // Visibility plays no part in the search, so the hidden check-grid button is still found.
        for (java.awt.Component c : view.getToolBar().getComponents()) {
            if (c instanceof JButton && ((JButton)c).getAction() instanceof CheckGridAction) {
                check = (JButton)c;
            }
        }
        assertFalse(check.isVisible());
        assertEquals(24, check.getIcon().getIconHeight());
        // A second start replaces the applet field. With singleClueColumn the down list stacks
        // below the across list, in one column to the left of the grid.
        CrosswordPanel single = start("puzzle=examples/sample.txt", "singleClueColumn=true");
        lists = Puzzles.clueLists(single);
        across = SwingUtilities.convertPoint(lists.get(0), 0, 0, single);
        down = SwingUtilities.convertPoint(lists.get(1), 0, 0, single);
        assertTrue(across.x == down.x && across.y < down.y, "down below across in one column");
        assertTrue(across.x < SwingUtilities.convertPoint(single.getGridView(), 0, 0, single).x, "left of the grid");
    }
}
