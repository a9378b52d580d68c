/*
 * Builds a PuzzleReader from the SAX events of an XML crossword. The grid element sizes the cell
 * array, and cell elements fill it with letters, rebus codes or blocks. Word elements define clue
 * spans, and clue elements attach numbers and text. Three stacks follow element nesting: element
 * names, the handled flag saved at each start, and clues still awaiting text. Character data is
 * buffered from the first non-blank chunk until its element closes, with nested markup written
 * back into the text.
 */
package com.seltezo.crossword;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.seltezo.compat.StringBuffers;
import com.seltezo.puzzle.WordClue;

/// SAX handler that fills in a PuzzleReader. 

final class PuzzleHandler extends DefaultHandler {

	public PuzzleHandler(PuzzleReader puzzle) {
		this.puzzle = puzzle;
		elementStack = new LinkedList();
		clueStack = new LinkedList();
		handled = Boolean.FALSE;
		handledStack = new LinkedList();
		knownTags = new HashSet(Arrays.asList(PuzzleReader.SECTION_NAMES));
	}

	public final void startElement(String uri, String localName, String qName,
			Attributes a) {
		// Both stacks are pushed before the text check, so every start, even one copied into text,
		// is matched by the pops in endElement.
		handledStack.addFirst(handled);
		elementStack.addFirst(localName);
		// Markup nested inside text is copied into the text.
		if (text != null) {
			text.append("<").append(localName);
			for (int i = 0, n = a.getLength(); i < n; i++) {
				text.append(" ").append(a.getLocalName(i)).append("=\"");
				text.append(a.getValue(i)).append("\"");
			}
			text.append(">");
			return;
		}
		handled = Boolean.TRUE;
		if (localName.equals("grid")) {
			puzzle.width = Integer.parseInt(a.getValue("width"));
			puzzle.height = Integer.parseInt(a.getValue("height"));
			// Rejects sizes that are not positive, and sizes whose product would overflow int, by
			// comparing width with Integer.MAX_VALUE divided by height.
			if (puzzle.width <= 0 || puzzle.height <= 0 || puzzle.width > Integer.MAX_VALUE / puzzle.height) {
				throw new IllegalArgumentException(StringBuffers.append(new StringBuffer().append("Bad grid declaration: "), a).toString());
			}
			puzzle.cells = new char[puzzle.width * puzzle.height];
			Arrays.fill(puzzle.cells, '\0');
		} else if (localName.equals("cell")) {
			int x = Integer.parseInt(a.getValue("x"));
			int y = Integer.parseInt(a.getValue("y"));
			if (x < 1 || x > puzzle.width || y < 1 || y > puzzle.height) {
				throw new IllegalArgumentException(StringBuffers.append(new StringBuffer().append("Bad cell declaration: "), a).toString());
			}
			String solution = a.getValue("solution");
			// Coordinates are 1-based, so x 3 and y 2 in a 15-wide grid give index 17.
			int index = (y - 1) * puzzle.width + x - 1;
			if (solution != null) {
				solution = solution.toLowerCase();
				if (solution.length() == 1) {
					char letter = solution.charAt(0);
					puzzle.cells[index] = letter;
				} else {
					// Each distinct multi-letter solution takes the next REBUS_LETTERS character,
					// in order of first appearance, and later repeats reuse that entry. The cell
					// stores the character, while the entry keeps the full string and its first
					// letter.
					RebusEntry r = (RebusEntry) puzzle.metadata.get(solution);
					if (r == null) {
						if (puzzle.metadata.size() >= PuzzleSource.REBUS_LETTERS.length) {
							throw new IllegalArgumentException("No more than " + PuzzleSource.REBUS_LETTERS.length + " rebuses allowed.");
						}
						char value = solution.charAt(0);
						char input = PuzzleSource.REBUS_LETTERS[puzzle.metadata.size()];
						r = new RebusEntry(solution, input, value);
						puzzle.metadata.put(solution, r);
					}
					puzzle.cells[index] = r.input;
				}
			} else if ("block".equals(a.getValue("type"))) {
				puzzle.cells[index] = '\u007f';
			} else {
				throw new IllegalArgumentException(StringBuffers.append(new StringBuffer().append("Bad cell declaration: "), a).toString());
			}
			if ("circle".equals(a.getValue("background-shape"))) {
				puzzle.markedCells.set(index);
			}
		} else if (localName.equals("word")) {
			addWord(a);
		} else if (localName.equals("clue")) {
			// The word attribute is a 1-based index into the list filled by word elements, so
			// words must come first. The clue is pushed so that its end event can give it the
			// text.
			int index = Integer.parseInt(a.getValue("word")) - 1;
			int number = Integer.parseInt(a.getValue("number"));
			if (index >= puzzle.clues.size()) {
				throw new IllegalStateException(StringBuffers.append(new StringBuffer().append("Clue without word: "), a).toString());
			}
			WordClue clue = (WordClue) puzzle.clues.get(index);
			if (clue == null) {
				throw new IllegalStateException(StringBuffers.append(new StringBuffer().append("Clue without word: "), a).toString());
			}
			clue.number = number;
			clueStack.addFirst(clue);
		} else if (!knownTags.contains(localName)) {
			// A tag that is neither processed here nor listed in SECTION_NAMES leaves the flag
			// false. endElement then throws, unless the tag is one of the text tags that
			// endElement reads.
			handled = Boolean.FALSE;
		}
	}

	private void addWord(Attributes a) {
		// Ids are 1-based. The list is padded with nulls, so ids may arrive in any order, and gaps
		// stay null.
		int id = Integer.parseInt(a.getValue("id")) - 1;
		String x = a.getValue("x");
		String y = a.getValue("y");
		int i, column, row, length, direction;
		// A range in x makes a row word: x "2-6" with y "4" gives column 2, row 4, length 5 and
		// direction 0. A range in y makes a column word with direction 1.
		if ((i = x.indexOf('-')) != -1) {
			column = Integer.parseInt(x.substring(0, i));
			int to = Integer.parseInt(x.substring(i + 1));
			row = Integer.parseInt(y);
			length = to - column + 1;
			direction = 0;
		} else if ((i = y.indexOf('-')) != -1) {
			column = Integer.parseInt(x);
			row = Integer.parseInt(y.substring(0, i));
			int to = Integer.parseInt(y.substring(i + 1));
			length = to - row + 1;
			direction = 1;
		} else {
			throw new IllegalStateException(StringBuffers.append(new StringBuffer().append("Ill formed word: "), a).toString());
		}
		// The start index uses puzzle.width, so the grid element must have been read before any
		// word.
		WordClue word = new WordClue((row - 1) * puzzle.width + (column - 1), length, direction);
		if (puzzle.clues == null) {
			puzzle.clues = new ArrayList();
		}
		while (puzzle.clues.size() <= id) {
			puzzle.clues.add(null);
		}
		puzzle.clues.set(id, word);
	}

	public final void endElement(String uri, String localName, String qName) {
		String content = "";
		if (text != null) {
			// A deeper stack means a tag nested inside the text is closing, so only its end tag is
			// written back and the stacks are popped.
			if (elementStack.size() > textDepth) {
				text.append("</").append(localName).append(">");
				handledStack.removeFirst();
				elementStack.removeFirst();
				return;
			} else {
				// The element that holds the text ends here: the buffer becomes its content and is
				// cleared for the next text.
				content = text.toString();
				text = null;
			}
		}
		boolean known = true;
		if (localName.equals("clue")) {
			WordClue clue = (WordClue) clueStack.removeFirst();
			clue.text = content;
		} else if (localName.equals("title")) {
			// Index 0 is this element, so index 1 is its parent, and only a title directly under
			// metadata sets the puzzle title.
			String parentTag = (String) elementStack.get(1);
			if (parentTag.equals("metadata")) {
				puzzle.title = content;
			}
		} else if (localName.equals("creator")) {
			puzzle.author = content;
		} else if (localName.equals("copyright")) {
			puzzle.copyright = content;
		} else if (localName.equals("description")) {
			puzzle.notepad = content;
		} else {
			known = false;
		}
		if (known)
			handled = Boolean.TRUE;
		if (handled == Boolean.FALSE)
			throw new IllegalStateException("Unhandled tag: " + localName);
		handledStack.removeFirst();
		elementStack.removeFirst();
	}

	public final void characters(char[] ch, int start, int length) {
		boolean hasText = false;
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				if (!Character.isWhitespace(ch[start + i])) {
					hasText = true;
					break;
				}
			}
		}

		// Whitespace alone starts no text, but is kept inside one, as between two marked-up words.
		if (!hasText && text == null) {
			return;
		}
		if (text == null) {
			text = new StringBuffer();
			// The depth at the first text chunk marks which element's end closes the text.
			textDepth = elementStack.size();
		}
		text.append(ch, start, length);
	}

	private PuzzleReader puzzle;
	private final LinkedList elementStack;
	private final LinkedList clueStack;
	private Boolean handled;
	private final LinkedList handledStack;
	private StringBuffer text;
	private int textDepth;
	private final Set knownTags;
}
