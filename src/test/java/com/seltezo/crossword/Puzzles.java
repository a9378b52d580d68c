/*
 * Provides the shared fixtures: the same 3x3 puzzle in text, zipped XML, parser XML, plain grid
 * and binary form, written to temporary files and loaded through CrosswordPanel.loadPuzzle.
 * panel() returns a laid-out CrosswordPanel holding the text puzzle, after clearing stored
 * preferences so that every caller starts from the defaults. The other helpers drive that panel
 * without a screen. type sends keys straight to its listeners, pointOf and find locate cells and
 * components, and answer closes the option pane an action opens, using a watcher thread.
 */
package com.seltezo.crossword;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Test puzzles in every format (all the 3x3 grid CAT / A#A / TAB, with a circle on the top middle
 * cell and the rebus BEE in the bottom right one), a loaded panel, and answers to option panes.
 */
final class Puzzles {
    /**
     * Each grid row must be as wide as SIZE says, and LoadPuzzleTest widens one row to get a width
     * error. The 1 in the last row is the key that the REBUS line ties to BEE.
     */
    static final String TXT = """
        <ACROSS PUZZLE V2>
        <TITLE>
        Text Sample
        <AUTHOR>
        Tex Writer
        <COPYRIGHT>
        2026 Text Co
        <SIZE>
        3x3
        <GRID>
        CaT
        A.A
        TA1
        <REBUS>
        MARK;
        1:BEE:B
        <ACROSS>
        Feline pet
        Bill
        <DOWN>
        Feline, again
        Account
        <NOTEPAD>
        Text notes.
        """;

    /**
     * x and y are 1-based, and words span ranges such as 1-3. Clues name their word by id, which
     * lets LoadPuzzleTest reorder words 1 and 2.
     */
    static final String JPZ = """
        <crossword-compiler-applet><rectangular-puzzle>
        <metadata><title>Jpz Sample</title><creator>Jay Zipper</creator><copyright>2026 Zip Co</copyright><description>Zip notes.</description></metadata>
        <crossword><grid width="3" height="3">
        <cell x="1" y="1" solution="C"/><cell x="2" y="1" solution="A" background-shape="circle"/><cell x="3" y="1" solution="T"/>
        <cell x="1" y="2" solution="A"/><cell x="2" y="2" type="block"/><cell x="3" y="2" solution="A"/>
        <cell x="1" y="3" solution="T"/><cell x="2" y="3" solution="A"/><cell x="3" y="3" solution="BEE"/>
        </grid>
        <word id="1" x="1-3" y="1"/><word id="2" x="1-3" y="3"/><word id="3" x="1" y="1-3"/><word id="4" x="3" y="1-3"/>
        <clues><title><b>Across</b></title><clue word="1" number="1">Feline pet</clue><clue word="2" number="3">Bill</clue></clues>
        <clues><title><b>Down</b></title><clue word="3" number="1">Feline, again</clue><clue word="4" number="2">Account</clue></clues>
        </crossword></rectangular-puzzle></crossword-compiler-applet>
        """;

    /**
     * The grid is three space-separated rows of width 3, and REBUS input 1 ties the 1 in the last
     * row to BEE.
     */
    static final String XML = """
        <CROSSFIRE><TITLE>Xml Sample</TITLE><AUTHOR>Ex Emel</AUTHOR><COPYRIGHT>2026 Xml Co</COPYRIGHT>
        <GRID width="3">CAT A.A TA1</GRID><CIRCLES>1</CIRCLES>
        <REBUSES><REBUS letters="BEE" input="1" display="B"/></REBUSES>
        <WORDS><WORD id="0" num="1" dir="ACROSS">Feline pet</WORD><WORD id="1" num="3" dir="ACROSS">Bill</WORD>
        <WORD id="2" num="1" dir="DOWN">Feline, again</WORD><WORD id="3" num="2" dir="DOWN">Account</WORD></WORDS>
        <NOTES>Xml notes.</NOTES></CROSSFIRE>
        """;

    /**
     * '#' is the black square, and '_' is a cell that loads as '\0'.
     */
    static final String GRID = "CAT\nA#A\nT_B\n";

    /**
     * A binary puzzle: header, solution and player grids, strings, then a GEXT circle and a
     * GRBS/RTBL rebus on the bottom right cell.
     */
    static byte[] puz(String tag, int clueCount, int scrambledTag, String rebusTable) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The tag is written at offset 2 with a closing zero byte; besides the two 3s, only the
        // clue count and the scrambled tag come from the parameters.
        byte[] header = new byte[0x34];
        byte[] name = (tag + "\0").getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(name, 0, header, 2, name.length);
        header[0x2C] = 3;
        header[0x2D] = 3;
        header[0x2E] = (byte)clueCount;
        header[0x32] = (byte)scrambledTag;
        out.writeBytes(header);
        // Nine solution characters come first, then nine player characters; the player grid holds
        // only the a of cell 1.
        out.writeBytes("CATA.ATAB-A--.----".getBytes(StandardCharsets.ISO_8859_1));
        for (String s : new String[] {"Puz Sample", "Pat Puzzler", "2026 Puz Co", "Feline pet", "Feline, again", "Account", "Bill", "Puz notes."}) {
            out.writeBytes((s + "\0").getBytes(StandardCharsets.ISO_8859_1));
        }
        // Each extras array has one byte per cell. GEXT marks cell 1, which assertSample expects
        // circled, and GRBS marks cell 8, the rebus cell.
        section(out, "GEXT", new byte[] {0, (byte)0x80, 0, 0, 0, 0, 0, 0, 0});
        section(out, "GRBS", new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 1});
        section(out, "RTBL", rebusTable.getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    private static void section(ByteArrayOutputStream out, String tag, byte[] data) {
        out.writeBytes(tag.getBytes(StandardCharsets.ISO_8859_1));
        // The length goes in a single byte followed by three zero bytes, so only its low eight
        // bits are kept.
        out.write(data.length);
        out.write(0);
        out.write(0);
        out.write(0);
        out.writeBytes(data);
        out.write(0);
    }

    static byte[] zip(String xml) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream finishes the archive, so the bytes are complete only after the try
        // block.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("puzzle.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static String write(String name, byte[] data) throws Exception {
        // Each call gets a fresh temporary directory, so equal names never collide, and it returns
        // the file URL that loadPuzzle takes.
        Path dir = Files.createTempDirectory("puzzles");
        return Files.write(dir.resolve(name), data).toUri().toString();
    }

    static String write(String name, String text) throws Exception {
        return write(name, text.getBytes(StandardCharsets.UTF_8));
    }

    static PuzzleState load(String name, String text) throws Exception {
        return CrosswordPanel.loadPuzzle(write(name, text), true);
    }

    /**
     * A panel outside an applet with the text puzzle, laid out in a frame that is not shown.
     */
    static CrosswordPanel panel() throws Exception {
        // Preferences are cleared before the panel reads them, so settings saved by an earlier
        // test can't leak in.
        clearSettings();
        String url = write("sample.txt", TXT);
        CrosswordPanel panel = new CrosswordPanel(null, new Font("SansSerif", Font.BOLD, 24),
            CrosswordPanel.selectionColor, CrosswordPanel.errorColor);
        panel.setPuzzle(CrosswordPanel.loadPuzzle(url, true), url);
        panel.addToolBarItems();
        JFrame frame = new JFrame();
        frame.add(panel);
        // sized before it has a window, so that no later resize event lays it out again mid-test
        frame.setSize(700, 500);
        // addNotify creates the native resources, so layout and validation work without showing
        // the frame.
        frame.addNotify();
        for (int i = 0; i < 3; i++) {
            // the labels wrap their titles later, on the event queue
            EventQueue.invokeAndWait(frame::validate);
        }
        return panel;
    }

    static void type(CrosswordPanel panel, String keys) {
        for (char c : keys.toCharArray()) {
            // Calling the listeners directly handles each key synchronously on this thread, with
            // no focus or event queue involved.
            for (KeyListener l : panel.getKeyListeners()) {
                l.keyTyped(new KeyEvent(panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
        }
    }

    static void clearSettings() throws Exception {
        Preferences.userRoot().node("/beekeeper labs/xwd solver").clear();
    }

    /**
     * A point inside the given cell of the grid.
     */
    static Point pointOf(CrosswordGridPanel grid, int cell) {
        // The grid is sampled every 4 pixels, row by row. For rectangular cells the first hit lies
        // within one step of the cell's top-left corner, and the 6-pixel offset moves off the
        // border.
        for (int y = 2; y < grid.getHeight(); y += 4) {
            for (int x = 2; x < grid.getWidth(); x += 4) {
                if (grid.cellAt(new Point(x, y)) == cell) {
                    return new Point(x + 6, y + 6);
                }
            }
        }
        throw new AssertionError("no cell " + cell);
    }

    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            // Each child is checked before its own children, so the first match in depth-first
            // order wins. A null text matches any component of the type, and textOf gives null for
            // anything but buttons and labels.
            if (type.isInstance(child) && (text == null || text.equals(textOf(child)))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container)child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The across and down clue lists, in that order.
     */
    static List<ClueListPanel> clueLists(Container c) {
        List<ClueListPanel> lists = new ArrayList<>();
        for (Component child : c.getComponents()) {
            // A ClueListPanel is not searched further, so lists nested inside one are not
            // collected.
            if (child instanceof ClueListPanel) {
                lists.add((ClueListPanel)child);
            } else if (child instanceof Container) {
                lists.addAll(clueLists((Container)child));
            }
        }
        return lists;
    }

    private static String textOf(Component c) {
        return c instanceof javax.swing.AbstractButton ? ((javax.swing.AbstractButton)c).getText() :
            c instanceof javax.swing.JLabel ? ((javax.swing.JLabel)c).getText() : null;
    }

    /**
     * Runs the action and answers the first option pane it shows with the option; returns that
     * pane's message, or null when none was shown.
     */
    private static final Set<JOptionPane> ANSWERED = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * ANSWERED weakly remembers the panes already handled, so no watcher answers a pane twice,
     * even one left over from an earlier call.
     */
    static String answer(Runnable action, int option) {
        AtomicReference<String> message = new AtomicReference<>();
        // The watcher checks all windows every 20 ms for a showing dialog that holds an option
        // pane. Meanwhile the action runs on the calling thread, and a modal pane blocks it until
        // answered.
        Thread watcher = new Thread(() -> {
            try {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        JOptionPane pane = w instanceof JDialog && w.isShowing() ?
                            find(((JDialog)w).getContentPane(), JOptionPane.class, null) : null;
                        if (pane != null && ANSWERED.add(pane)) {
                            message.set(String.valueOf(pane.getMessage()));
                            // the pane resets its value once its dialog's shown event is handled
                            Thread.sleep(100);
                            // Waiting for an empty task on the event thread lets every event
                            // already queued be handled first.
                            EventQueue.invokeAndWait(() -> { });
                            // The value is set again every 100 ms until the dialog closes, in case
                            // an earlier setting was reset.
                            while (w.isShowing()) {
                                EventQueue.invokeLater(() -> pane.setValue(option));
                                Thread.sleep(100);
                            }
                            return;
                        }
                    }
                    Thread.sleep(20);
                }
            } catch (Exception e) {
                return;
            }
        });
        // As a daemon, the watcher can't keep the JVM alive.
        watcher.setDaemon(true);
        watcher.start();
        try {
            action.run();
        } finally {
            // If no pane appeared, the interrupt ends the watcher through the exception its next
            // sleep or wait throws.
            watcher.interrupt();
        }
        return message.get();
    }
}
