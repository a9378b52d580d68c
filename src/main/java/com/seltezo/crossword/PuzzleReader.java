/*
 * Reads a zipped XML puzzle: only the first zip entry is parsed, with SAX, and a PuzzleHandler
 * that receives this reader serves as both content and error handler. markedCells and metadata
 * start empty and every other field starts null or zero unless something sets it during parsing.
 * SECTION_NAMES lists element names as plain strings.
 */
package com.seltezo.crossword;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public final class PuzzleReader implements PuzzleSource {

	public char[] cells;
	public int width;
	public int height;
	public ArrayList clues;

	public String title;
	public String author;
	public String copyright;
	public String notepad;
	public BitSet markedCells = new BitSet();
	public Map metadata = new HashMap();

	public PuzzleReader(InputStream instr) throws IOException, SAXException {
		ZipInputStream zistr = new ZipInputStream(instr);
		zistr.getNextEntry();
		XMLReader reader = XMLReaderFactory.createXMLReader();
		// Refuse external entities where the parser allows it.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException ignored) {
		}
		PuzzleHandler handler = new PuzzleHandler(this);
		reader.setContentHandler(handler);
		reader.setErrorHandler(handler);
		reader.parse(new InputSource(zistr));
	}

	public static final String[] SECTION_NAMES = {
		"crossword-compiler-applet",
		"applet-settings",
		"clues",
		"actions",
		"completion",
		"regtangular-puzzle",
		"metadata",
		"crossword",
		"grid-look",
		"b", 
		};
}
