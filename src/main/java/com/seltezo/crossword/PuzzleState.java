/*
 * Holds one state of a crossword: the grid, an array of displayed letters, clue texts, theme and
 * circle flags, metadata and rebuses. Constructors build it from a grid, from three kinds of
 * parsed puzzle, or from an earlier state plus new letters. In the last case, clue texts are
 * carried over only where the words still match. Each constructor sizes the per-word arrays from
 * the grid's clue count and calls markCompleteWords, whose flags getWordText, equals and hashCode
 * depend on.
 */
package com.seltezo.crossword;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;

import com.seltezo.puzzle.WordClue;
import com.seltezo.util.Logger;

/**
 * State of a puzzle: its grid, the letters shown in it and the clue texts.
 */
public final class PuzzleState {

	private static final Logger logger = Logger.getLogger(1);
	
	public final CrosswordGrid getGrid() { 
		return grid;
	}

	public final char[] getCells() {
		return cells;
	}

	public final int getWordCount() {
		return grid.clueCount();
	}
	
	public final Clue getWordAt(int i) {
		return grid.getClue(i);
	}
	
	/**
	 * Collects the words of one direction and sorts them by their natural order. The
	 * AcrossLitePuzzle constructor pairs clue strings with words by their position in this list.
	 */
	public final ArrayList getWords(int direction) {
		ArrayList result = new ArrayList();
		for (int i = 0, n = grid.clueCount(); i < n; i++) {
			Clue word = getWordAt(i);
			if (word.getDirection() == direction) {
				result.add(word);
			}
		}
		Collections.sort(result);
		return result;
	}

	public final boolean isScrambled() {
		return scrambled;
	}

	public final boolean isCircled(int i) {
		return circledCells.get(i);
	}

	public final String getClueText(int i) {
		// Missing texts read as empty rather than null.
		return clueTexts[i] == null ? "" : clueTexts[i];
	}

	/**
	 * Equality needs the same grid object, identical letters and identical complete-word flags.
	 * Titles and clue texts are not compared.
	 */
	public final boolean equals(Object other) {
		if (!(other instanceof PuzzleState)) {
			return false;
		}
		PuzzleState that = (PuzzleState) other;
		if (this.cells.length != that.cells.length) {
			return false;
		} else if (this.grid != that.grid) {
			return false;
		} else {
			for (int i = 0; i < this.cells.length; i++) {
				if (this.cells[i] != that.cells[i])
					return false;
			}
			if (!Arrays.equals(this.completeWords, that.completeWords))
				return false;
		}
		return true;
	}

	public final int hashCode() {
		int code = 0;
		for (int i = 0; i < cells.length; i++) {
			// Letters and complete flags fold into one polynomial hash. For cells 'a' then 'b',
			// the code is 97, then 98 + 97*17 = 1747.
			code = cells[i] + code * 17;
		}
		for (int i = 0, n = grid.clueCount(); i < n; i++) {
			code = (completeWords[i] ? 3 : 0) + code * 19;
		}
		return code;
	}

	public PuzzleState(CrosswordGrid grid) throws CloneNotSupportedException { 
		// The displayed letters start as a copy of the grid's own cells.
		this(grid, (char[]) grid.getCells().clone());
	}
	
	private PuzzleState(CrosswordGrid grid, char editable[]) {
		this.grid = grid;
		this.cells = editable;
		cachedWords = new String[grid.clueCount()];
		completeWords = new boolean[grid.clueCount()];
		clueTexts = new String[grid.clueCount()];
		themeWords = new BitSet(grid.clueCount());
		circledCells = new BitSet(editable.length);
		markCompleteWords(); 
	}
	
    /*
     * Makes a new object with new content displayed in it. 
     * This object has the same grid and solution as the source,
     * changing only which letters are displayed. 
     */
    public PuzzleState(PuzzleState source, char newContent[]) {
        this.grid        = source.grid;
        this.cells       = newContent;
        // The clue texts are cloned, so that copyFrom can blank entries without writing into the
        // source's array.
        this.clueTexts   = (String[]) source.clueTexts.clone();
        this.themeWords = new BitSet(grid.clueCount());
        this.circledCells = new BitSet(newContent.length);
    	this.rebuses       = new RebusList( source.getRebuses() );
        this.cachedWords = new String[grid.clueCount()];
        this.completeWords = new boolean[grid.clueCount()];
        markCompleteWords();
		copyFrom(source);
    }

    private void copyFrom(PuzzleState source) {
    	this.title       = source.title;
        this.author      = source.author;
        this.copyright   = source.copyright;
        this.description = source.description;
       	this.rebuses       = new RebusList(source.getRebuses());
        this.themeWords = new BitSet(grid.clueCount());
        // On the same grid, a clue text is blanked in two cases: the word is complete here but its
        // letters differ from the source's, or the source had the word complete and this state
        // does not.
        if (this.grid == source.grid) {
        	for (int i = 0; i < this.cachedWords.length; i++) {
        		this.clueTexts[i] = source.clueTexts[i];
        		if (this.completeWords[i] && !getWordText(i).equals(source.getWordText(i))) {
        			this.clueTexts[i] = "";
        		} else if (!this.completeWords[i] && source.completeWords[i]) {
        			this.clueTexts[i] = "";
        		}
        	}
            this.themeWords.or(source.themeWords);
            this.circledCells.or(source.circledCells);
        } else { 
        	// On a different grid, a word keeps its clue text and theme flag only if the source
        	// has a word in the same direction at the same first cell. That source word must have
        	// the same length, cover the same cells, and hold the same letters in both states.
        	for (int i = 0, n = cachedWords.length; i < n; i++) { 
        		Clue word = getWordAt(i);
        		Clue replaced = source.grid.findClue(word.cellIndices[0], word.getDirection(), true);
        		boolean fits = replaced != null && word.cellIndices.length == replaced.cellIndices.length;
        		if (fits) {
        			for (int j = 0, m = word.cellIndices.length; j < m; j++) { 
        				int oldCell = word.cellIndices[j];
        				int newCell = replaced.cellIndices[j];
        				if (oldCell != newCell || this.cells[oldCell] != source.cells[oldCell]) { 
        					fits = false;
        					break;
        				}
        			}
        		}
        		this.clueTexts[i] = fits ? source.clueTexts[replaced.getIndex()] : "";
        		this.themeWords.set(i, fits ? source.themeWords.get(replaced.getIndex()) : false);
        	}
            for (int circle = source.circledCells.nextSetBit(0); circle != -1; circle = source.circledCells.nextSetBit(circle + 1)) { 
            	// Circles on block cells are not carried over.
            	if (this.cells[circle] == '\u007f') 
            		continue;
            	this.circledCells.set(circle);
            }
        }
    }
	
	private void markCompleteWords() {
		for (int i = 0, n = grid.clueCount(); i < n; i++) {
			// c counts letters from the start up to the first '\0'. In a three-cell word whose
			// middle cell is empty, c stops at 1, so the word is incomplete.
			int c = 0;
			for (int m = getWordAt(i).cellIndices.length; c < m; c++) 
				if (getWordAt(i).letterAt(c, cells) == '\0')
					break;
			completeWords[i] = c == getWordAt(i).cellIndices.length; 
		}
	}
	
	public PuzzleState(AcrossLitePuzzle p) throws CloneNotSupportedException { 
		this(p.width, p.height, p.solution, p.playerCells, p.title, p.author, p.copyright, p.notes, p.circled, p.rebuses);
		scrambled = p.isScrambled;
		// Across clues are matched by position: the i-th word of getWords(0) takes acrossClues[i],
		// and down clues are matched the same way.
		ArrayList wordList = getWords(0);
		for (int i = 0, n = wordList.size(); i < n; i++) { 
			Clue word = (Clue) wordList.get(i);
			int index = word.getIndex();
			String text = p.acrossClues[i];
			clueTexts[index] = text;
		}
		wordList = getWords(1);
		for (int i = 0, n = wordList.size(); i < n; i++) { 
			Clue word = (Clue) wordList.get(i);
			int index = word.getIndex();
			String text = p.downClues[i];
			clueTexts[index] = text;
		}
	}
	
	private PuzzleState(int width, int height, char solution[], char editable[], String title, String author, String copyright, String description, BitSet circles, RebusList rebuses) throws CloneNotSupportedException {
		if (editable == null) { 
			editable = new char[solution.length];
			for (int i = 0, n = editable.length; i < n; i++) {
                if (solution[i] == '\u007f') {
                    editable[i] = '\u007f';
                } else {
                    editable[i] = '\0';
                }
			}
		}
		// The grid is built from the entry array, while cells keeps a copy of the solution.
		this.grid = new CrosswordGrid(width, height, editable);
		this.cells = (char[]) solution.clone();
		this.cachedWords = new String[grid.clueCount()];
		this.completeWords = new boolean[this.cachedWords.length];
		markCompleteWords();
		this.title = title;
		this.author = author;
		this.copyright = copyright;
		this.description = description;
		this.clueTexts = new String[grid.clueCount()];
		this.themeWords = new BitSet(grid.clueCount());
		this.circledCells = circles == null ? new BitSet(solution.length) : (BitSet) circles.clone();
		this.rebuses = rebuses == null ? new RebusList() : new RebusList(rebuses); 
	
	}

	public PuzzleState(PuzzleReader p, boolean loadEntries) throws CloneNotSupportedException { 
		// The reader's metadata values, its rebus entries, become the rebus list. Entries start
		// empty because no player letters are passed.
		this(p.width, p.height, p.cells, null, p.title, p.author, p.copyright, p.notepad, p.markedCells, new RebusList(p.metadata.values()));
		cachingEnabled = true;
		for (Iterator i = p.clues.iterator(); i.hasNext();) { 
			WordClue clue = (WordClue) i.next();
			if (clue == null) {
				continue;
			}
			// Each parsed word is located in the grid by its start cell and direction. A clue
			// number that differs from the grid's number is logged, but the text is still stored.
			Clue here = grid.findClue(clue.cell, clue.direction, true);
			if (clue.text != null && here.getNumber() != clue.number && logger != null) { 
				logger.log("Number mismatch: %d vs. %d%n", new Object[] { Integer.valueOf(here.getNumber()), Integer.valueOf(clue.number) });
			}
			clueTexts[here.getIndex()] = clue.text;
		}
	}

	public PuzzleState(PuzzleParser p) throws CloneNotSupportedException { 
		this(p.width, p.height, p.grid, null, p.title, p.author, p.copyright, p.notes, p.circles, p.rebuses);
		for (int i = 0, n = p.clues.length; i < n; i++) { 
			ClueEntry clue = p.clues[i];
			// ClueEntry ids index clueTexts directly, and theme clues also set that word's theme
			// bit.
			clueTexts[clue.id] = clue.clue;
			if (clue.theme) {
				themeWords.set(clue.id);
			}
		}
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final String getAuthor() {
		return author;
	}
	
	public final String getCopyright() {
		return copyright;
	}

	public final String getDescription() {
		return description == null ? "" : description;
	}
	
	private String getWordText(int wordIndex) {
		// Incomplete words give null. Complete words are built letter by letter through letterAt
		// and, when caching is enabled, stored for later calls.
		if (completeWords[wordIndex]) {
			String result = cachedWords[wordIndex];
			if (result == null) {
				Clue word = getWordAt(wordIndex);
				char letters[] = new char[word.cellIndices.length];
				char f[] = this.cells;
				for (int j = 0; j < letters.length; j++)
					letters[j] = word.letterAt(j, f);
				result = new String(letters);
                if (cachingEnabled && completeWords[wordIndex]) {
                    cachedWords[wordIndex] = result;
                }
				return result;
			}
			return result;
		} else {
			return null;
		}
	}

	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		// Rows follow the row-major cell order, one text line per grid row.
		for (int j = 0, n = grid.getHeight(); j < n; j++) {
			for (int k = 0, m = grid.getWidth(); k < m; k++) {
				char c = cells[i++];
				if (c == '\0') {
					buffer.append('_');
				} else if (c == '\u007f') {
					buffer.append('#');
				} else {
					buffer.append(c);
				}
			}

			buffer.append('\n');
		}

		return buffer.toString();
	}

	final boolean hasThemeWord(int cell) {
		// True when any word through the cell is marked as a theme word.
		for (int i = 0, n = grid.cellClueCount(cell); i < n; i++) {
			int word = grid.getCellClue(cell, i);
			if (themeWords.get(word)) {
				return true;
			}
		}

		return false;
	}

	public final RebusList getRebuses() {
		// Falls back to one shared empty list, so callers never receive null.
		return rebuses == null ? noRebuses : rebuses;
	}

	private boolean scrambled;

	private final CrosswordGrid grid;
	private final char          cells[];
	private final String        cachedWords[];
	private final String        clueTexts[];
	
	private String              title = "";
	private String              author = "";
	private String              copyright = "";
	private String              description;
	private BitSet              themeWords;
	private BitSet              circledCells;
    private final boolean       completeWords[];
    private boolean             cachingEnabled = true;
    
	private RebusList           rebuses;
	
	private static final RebusList noRebuses = new RebusList();
	
}
