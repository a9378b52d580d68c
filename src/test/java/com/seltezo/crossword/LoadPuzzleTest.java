/*
 * Loads one 3x3 sample puzzle from each supported format through CrosswordPanel.loadPuzzle, by the
 * file URL that Puzzles writes. It checks that every format gives the same metadata, circle,
 * rebus, black square and clue texts. assertSample holds the checks shared by all formats, and
 * each test adds its format's own cases. The last test feeds malformed variants and checks the
 * exception type and message.
 */
package com.seltezo.crossword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LoadPuzzleTest {
    /** Title, author, copyright, notepad, the circle, the rebus, and the clues by word. */
    private static void assertSample(PuzzleState p, String title, String author, String notes) {
        assertEquals(title, p.getTitle());
        assertEquals(author, p.getAuthor());
        assertTrue(p.getCopyright().startsWith("2026"));
        assertTrue(p.getDescription().startsWith(notes));
        assertTrue(p.isCircled(1));
        assertFalse(p.isCircled(0));
        assertEquals(1, p.getRebuses().count());
        // Exactly one rebus is expected, and its input character must be what cell 8, the bottom
        // right, holds.
        RebusEntry rebus = (RebusEntry)p.getRebuses().getItems().get(0);
        assertEquals("bee", rebus.letters.toLowerCase());
        assertEquals(rebus.input, p.getCells()[8]);
        assertEquals('\u007f', p.getGrid().getCells()[4]);
        // Clues are looked up by a word's first cell and a direction flag. Cells 0 and 6 with 0
        // give the across clues, and cells 0 and 2 with 1 give the down clues.
        assertEquals("Feline pet", p.getClueText(p.getGrid().findClue(0, 0, true).getIndex()));
        assertEquals("Feline, again", p.getClueText(p.getGrid().findClue(0, 1, true).getIndex()));
        assertEquals("Bill", p.getClueText(p.getGrid().findClue(6, 0, true).getIndex()));
        assertEquals("Account", p.getClueText(p.getGrid().findClue(2, 1, true).getIndex()));
    }

    @Test
    void loadsBinaryPuzzle() throws Exception {
        // The header declares 4 clues, matching the four clue strings, and holds 0 in the
        // scrambled-tag byte.
        PuzzleState p = CrosswordPanel.loadPuzzle(Puzzles.write("a.puz", Puzzles.puz("ACROSS&DOWN", 4, 0, " 0:BEE;")), true);
        assertSample(p, "Puz Sample", "Pat Puzzler", "Puz notes.");
        assertEquals('a', p.getGrid().getCells()[1], "the player's letter");
        assertFalse(p.isScrambled());
        // The same file with 4 in the scrambled-tag byte must load and report itself scrambled.
        PuzzleState scrambled = CrosswordPanel.loadPuzzle(Puzzles.write("s.puz", Puzzles.puz("ACROSS&DOWN", 4, 4, " 0:BEE;")), true);
        assertTrue(scrambled.isScrambled(), "a scrambled file has no checkable answers");
    }

    @Test
    void loadsTextPuzzle() throws Exception {
        assertSample(Puzzles.load("a.txt", Puzzles.TXT), "Text Sample", "Tex Writer", "Text notes.");
    }

    @Test
    void loadsZippedXmlPuzzle() throws Exception {
        PuzzleState p = CrosswordPanel.loadPuzzle(Puzzles.write("a.jpz", Puzzles.zip(Puzzles.JPZ)), true);
        assertSample(p, "Jpz Sample", "Jay Zipper", "Zip notes.");
        // Swapping the two across word elements checks that clues are tied to words by id, not by
        // their position in the file.
        String reordered = Puzzles.JPZ.replace("<word id=\"1\" x=\"1-3\" y=\"1\"/><word id=\"2\" x=\"1-3\" y=\"3\"/>",
            "<word id=\"2\" x=\"1-3\" y=\"3\"/><word id=\"1\" x=\"1-3\" y=\"1\"/>");
        p = CrosswordPanel.loadPuzzle(Puzzles.write("b.jpz", Puzzles.zip(reordered)), true);
        assertSample(p, "Jpz Sample", "Jay Zipper", "Zip notes.");
    }

    @Test
    void loadsPlainGrid() throws Exception {
        PuzzleState p = Puzzles.load("a.grid", Puzzles.GRID);
        assertEquals(3, p.getGrid().getWidth());
        assertEquals(4, p.getWordCount());
        // The underscore cell loads as '\0' and B as lowercase 'b'; the grid text has no clues,
        // yet four words are counted.
        assertEquals('\0', p.getCells()[7]);
        assertEquals('b', p.getCells()[8]);
    }

    @Test
    void loadsParserXml() throws Exception {
        assertSample(Puzzles.load("a.xml", Puzzles.XML), "Xml Sample", "Ex Emel", "Xml notes.");
        // A space after the comma in the circle list must still parse, and an empty list leaves
        // cell 1 uncircled.
        PuzzleState spaced = Puzzles.load("b.xml", Puzzles.XML.replace("<CIRCLES>1<", "<CIRCLES>1, 2<"));
        assertTrue(spaced.isCircled(1) && spaced.isCircled(2));
        assertFalse(Puzzles.load("c.xml", Puzzles.XML.replace("<CIRCLES>1<", "<CIRCLES><")).isCircled(1));
    }

    @Test
    void rejectsMalformedInput() throws Exception {
        // One wrong letter in the header tag is enough to reject the file.
        assertThrows(IllegalArgumentException.class,
            () -> CrosswordPanel.loadPuzzle(Puzzles.write("h.puz", Puzzles.puz("ACROSS&DOWM", 4, 0, " 0:BEE;")), true));
        // Declaring 3 clues while four clue strings follow must fail with a clue-count message.
        IllegalArgumentException count = assertThrows(IllegalArgumentException.class,
            () -> CrosswordPanel.loadPuzzle(Puzzles.write("c.puz", Puzzles.puz("ACROSS&DOWN", 3, 0, " 0:BEE;")), true));
        assertTrue(count.getMessage().contains("clue count"));
        // A second rebus table entry, with key 1, must fail with a missing display character
        // message.
        IllegalArgumentException rebus = assertThrows(IllegalArgumentException.class,
            () -> CrosswordPanel.loadPuzzle(Puzzles.write("r.puz", Puzzles.puz("ACROSS&DOWN", 4, 0, " 0:BEE; 1:ANT;")), true));
        assertTrue(rebus.getMessage().contains("No display character"));
        // A four-letter row under a 3x3 size is rejected; rows of unequal length in the plain
        // grid, and text that is not XML, fail too.
        IllegalArgumentException width = assertThrows(IllegalArgumentException.class,
            () -> Puzzles.load("w.txt", Puzzles.TXT.replace("CaT\n", "CaTS\n")));
        assertTrue(width.getMessage().contains("wrong grid width"));
        assertThrows(IllegalArgumentException.class, () -> Puzzles.load("g.grid", "CAT\nAA\n"));
        assertThrows(RuntimeException.class, () -> Puzzles.load("x.xml", "not xml"));
    }
}
