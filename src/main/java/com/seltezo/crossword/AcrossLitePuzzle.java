package com.seltezo.crossword;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.BitSet;

import com.seltezo.util.StringUtil;

public class AcrossLitePuzzle {

    //~ instance/static fields ................................................

    protected String title, author, copyright, notes;
    /**
     * Grid size in cells; solution, playerCells and circled are all indexed row-major, so cell (r,
     * c) is r * width + c.
     */
    protected int width, height;
    protected char[] solution;
    protected BitSet circled;
    /**
     * Each array holds its clues in the row-major order of their starting cells.
     */
    protected String[] acrossClues, downClues;
    /**
     * True only when parsePuz read the value 4 at offset 0x32; parseText always passes false.
     */
    public boolean isScrambled;
    /**
     * The player's entries, coded like solution; parseText fills it with blocks only, so every
     * other cell starts empty.
     */
    public char[] playerCells;
    public RebusList rebuses;

    //~ constructors ..........................................................

    private AcrossLitePuzzle(String title, String author, String copyright, String notes,
        int width, int height, char[] solution, char[] playerCells, BitSet circled,
        String[] acrossClues, String[] downClues, RebusList rebuses, boolean isScrambled)
    {
        this.title = title;
        this.author = author;
        this.copyright = copyright;
        this.notes = notes;
        this.width = width;
        this.height = height;
        this.solution = solution;
        this.circled = circled;
        this.acrossClues = acrossClues;
        this.downClues = downClues;
        this.playerCells = playerCells;
        this.rebuses = rebuses;
        this.isScrambled = isScrambled;
    }

    /**
     * Leaves every field at its default value; the parsers use the private constructor instead.
     */
    public AcrossLitePuzzle() {}

    //~ methods ...............................................................

    private static short readShort(InputStream stream) throws IOException {
        // Reads two bytes little-endian: bytes 0x2C then 0x01 give 0x012C = 300. Values from
        // 0x8000 up come back negative, and callers either reject them or mask them with 0xFFFF.
        short value = (short)0;
        int b1 = stream.read(), b2 = stream.read();
        // read returns -1 at end of stream, so the OR of the two bytes is negative if either byte
        // is missing.
        if ((b1 | b2) < 0) {
            throw new EOFException();
        }
        value = (short)((b2 << 8) + (b1 << 0));
        return value;
    }

    public static AcrossLitePuzzle parsePuz(InputStream source)
        throws IOException
    {
        int size = 0, index = 0, count;
        byte[] data;
        ByteStream stream;
        // The stream is read into 64 KiB chunks, and a new chunk starts whenever one fills; 70000
        // bytes of input give one full chunk and a second holding 4464.
        ArrayList<byte[]> sources = new ArrayList();
        byte[] buf = new byte[1 << 16];
        sources.add(buf);
        index = 0;
        while ((count = source.read(
            buf, index, buf.length - index)) > 0)
        {
            size += count;
            if ((index += count) == buf.length) {
                buf = new byte[1 << 16];
                sources.add(buf);
                index = 0;
            }
        }
        // Concatenates the chunks; remaining limits the copy from the last, partly filled chunk,
        // and a trailing empty chunk (added when input ends exactly on a chunk boundary) copies
        // zero bytes.
        data = new byte[size];
        index = 0;

        int remaining = size;
        for (byte[] next : sources) {
            int segmentSize =
                (remaining > next.length ? next.length : remaining);
            System.arraycopy(next, 0, data, index, segmentSize);
            index += segmentSize;
            remaining -= segmentSize;
        }
        // The code seeks with reset followed by skip, so every skip amount below is an absolute
        // offset into data.
        stream = new ByteStream(data);
        stream.reset();
        stream.skip(2L);
        // After two leading bytes, a null-terminated string must read exactly ACROSS&DOWN.
        String header = readString(stream);
        if (!header.equals("ACROSS&DOWN")) {
            throw new IllegalArgumentException(
                "Illegal input file: not across lite input");
        }
        stream.reset();
        stream.skip(0x001E);
        readShort(stream);
        stream.reset();
        stream.skip(0x002C);
        // Width and height are single bytes at 0x2C, followed by a two-byte clue count; -1 from
        // read means the file ended early.
        int cols = stream.read(), rows = stream.read();
        short clueCount = readShort(stream);
        if (cols < 0 || rows < 0) {
            throw new EOFException();
        }
        if (clueCount < 0) {
            throw new IllegalArgumentException(
                "Illegal input file: bad clue count " + clueCount);
        }
        stream.reset();
        stream.skip(0x0032);
        // Only the value 4 marks a scrambled solution, and scrambling relaxes the rebus
        // consistency check further down.
        short scrambledTag = readShort(stream);
        boolean isScrambled = (scrambledTag == (short)4);
        char value;
        char[] table = null, playerCells = null;
        // The solution grid starts at 0x34, one byte per cell, row by row: '-' becomes empty, '.'
        // becomes a block, and anything else is lowercased.
        table = new char[cols * rows];
        index = 0;
        BitSet circled = new BitSet(table.length);
        for (int r=0; r<rows; r++) {
            for (int c=0; c<cols; c++, index++) {
                switch (value=(char)stream.read()) {
                case '-':
                    table[index] = '\0';
                    break;

                case '.':
                    table[index] = '\u007f';
                    break;

                default:
                    table[index] = Character.toLowerCase(value);
                    break;
                }
            }
        }
        // The player grid follows directly with the same coding, so together the two grids end at
        // 0x34 + 2 * cols * rows.
        playerCells = new char[table.length];
        index = 0;
        for (int r=0; r<rows; r++) {
            for (int c=0; c<cols; c++, index++) {
                switch (value=(char)stream.read()) {
                case '-':
                    playerCells[index] = '\0';
                    break;

                case '.':
                    playerCells[index] = '\u007f';
                    break;

                default:
                    playerCells[index] = Character.toLowerCase(value);
                    break;
                }
            }
        }
        // A cell starts an across word when it is not a block, sits in column 0 or just right of a
        // block, and has a non-block cell to its right. In the row ".AB." only A counts, and a
        // lone cell between blocks starts none.
        int numAcross = 0, numDown = 0;
        index = 0;
        for (int r=0; r<rows; r++) {
            for (int c=0; c<cols; c++, index++) {
                if (table[index] == '\u007f') {
                    continue;
                }
                if ((c == 0 || table[index - 1] == '\u007f') &&
                    c != cols - 1 && table[index + 1] != '\u007f')
                {
                    ++numAcross;
                }
            }
        }
        // The file stores one clue count for both directions, so down clues are whatever the
        // across count leaves; a grid with more across starts than clues is rejected.
        numDown = clueCount - numAcross;
        if (numDown < 0) {
            throw new IllegalArgumentException(
                "Illegal input file: clue count does not match grid");
        }
        stream.reset();
        // Skips past both grids: for a 15 x 15 puzzle the strings start at 0x34 + 450 = 502.
        stream.skip(0x0034 + (cols * rows << 1));
        String title = readString(stream).trim();
        String author = readString(stream).trim();
        String copyright = readString(stream).trim();
        // Clues come in cell order, with the across clue before the down clue for a cell that
        // starts both; the assignment loop below relies on this order.
        String[] clues = new String[clueCount];
        for (int i=0; i<clueCount; i++) {
            clues[i] = readString(stream);
        }
        String notes = readString(stream);
        byte[] rebusCells = null;
        String rebusesTBL = null;
        // Each extra section has a four-character tag, a two-byte data length, two more bytes that
        // are skipped, then the data plus one trailing byte. Tags other than the three handled
        // here are passed over whole.
        while (stream.remaining() >= 4) {
            int i, next, length;
            StringBuffer tag;
            int i2;
            tag = new StringBuffer(4);
            for (i=0; i<4; i++) {
                tag.append((char)stream.read());
            }
            // Masking removes readShort's sign, so lengths up to 65535 stay positive.
            length = readShort(stream) & 0xFFFF;
            readShort(stream);
            // next is fixed before the data is read, so the seek at the end of the loop lands
            // after the section however much a handler consumed.
            next = stream.position() + length + 1;
            if (tag.toString().equals("GEXT")) {
                int flags;
                // GEXT holds one flag byte per cell; its 0x80 bit marks cell k as circled.
                for (int k=0; k<length; k++) {
                    if (((flags=(stream.read() & 0xFF)) & 0x80) != 0) {
                        circled.set(k);
                    }
                }
            } else if (tag.toString().equals("GRBS")) {
                // GRBS holds one byte per cell; a byte equal to n + 1 marks the cell as part of
                // rebus number n in RTBL.
                rebusCells = new byte[length];
                for (i2=0; i2<length; i2++) {
                    rebusCells[i2] = (byte)stream.read();
                }
            } else if (tag.toString().equals("RTBL")) {
                // RTBL is a null-terminated string of "number:word" entries separated by ';'.
                rebusesTBL = readString(stream);
            }
            stream.reset();
            stream.skip(next);
        }
        // The caller's stream is closed here, so it cannot be read after parsePuz returns.
        source.close();

        RebusList rebusList = new RebusList();

        // Rebuses are built only when both GRBS and RTBL appeared; otherwise rebusList stays
        // empty.
        if ((rebusesTBL != null) && (rebusCells != null)) {
            String[] rebuses = StringUtil.split(rebusesTBL, ';');
            // Each entry takes its own label letter, so there can be no more entries than
            // REBUS_LETTERS has letters.
            if (rebuses.length > PuzzleSource.REBUS_LETTERS.length) {
                throw new IllegalArgumentException(
                    "Crossfire currently only supports "
                    + PuzzleSource.REBUS_LETTERS.length
                    + " rebus entries");
            }
            // Empty entries, such as the one after a trailing ';', are skipped but still use up a
            // position, because the label is taken from the entry's position i rather than from a
            // running count.
            for (int i=0, len=rebuses.length; i<len; i++) {
                String rebus = rebuses[i];
                if (rebus.length() == 0) {
                    continue;
                }
                int rebusNumber;
                String rs;
                String[] a = StringUtil.split(rebus, ':');
                if (a.length < 2) {
                    throw new IllegalArgumentException(
                        "Can't parse rebus entry: " + rebus);
                }
                // For the entry " 1:STAR" the number is 1 and the word is "star", so cells whose
                // GRBS byte is 2 become this rebus.
                rebusNumber = Integer.parseInt(a[0].trim());
                rs = a[1].toLowerCase();
                int targetNumber = rebusNumber + 1;
                char rebusLabel;
                rebusLabel = PuzzleSource.REBUS_LETTERS[i];
                char oldValue = '\0';
                // Each matched cell's solution letter, uppercased, becomes the display character,
                // and all matched cells must agree unless the puzzle is scrambled. Each matched
                // cell is then overwritten with the label; GRBS bytes beyond the grid are ignored.
                for (int ri=0; ri<rebusCells.length && ri<table.length; ri++) {
                    if (rebusCells[ri] == (byte)targetNumber) {
                        char value2 = Character.toUpperCase(table[ri]);
                        if (oldValue != '\0' && oldValue != value2 && !isScrambled) {
                            throw new IllegalArgumentException(
                                "Rebus characters are inconsistent.");
                        }
                        oldValue = value2;
                        table[ri] = rebusLabel;
                    }
                }
                // An entry that matched no cell has no display character and is rejected.
                if (oldValue == '\0') {
                    throw new IllegalArgumentException(
                        "No display character provided for rebus.");
                }
                rebusList.add(new RebusEntry(rs, rebusLabel, oldValue));
            }
        }

        // Walks the grid again in row-major order, handing out clues in file order: across first,
        // then down, at each starting cell.
        String[] acrossClues = new String[numAcross];
        String[] downClues = new String[numDown];
        int ai=0, di=0, ci=0;
        index = 0;
        for (int r=0; r<rows; r++) {
            for (int c=0; c<cols; c++, index++) {
                if (table[index] == '\u007f') {
                    continue;
                }
                if ((c == 0 || table[index - 1] == '\u007f') &&
                    c != cols - 1 && table[index + 1] != '\u007f')
                {
                    acrossClues[ai++] = clues[ci++];
                }
                // A down word starts at a non-block cell in row 0 or directly below a block, with
                // a non-block cell beneath it; index - cols and index + cols are the cells above
                // and below.
                if ((r == 0 || table[index - cols] == '\u007f') &&
                    r != rows - 1 && table[index + cols] != '\u007f')
                {
                    // Catches grids with more down starts than the clue count leaves for them.
                    if (di >= downClues.length) {
                        throw new IllegalArgumentException(
                            "Illegal input file: clue count does not match grid");
                    }
                    downClues[di++] = clues[ci++];
                }
            }
        }
        AcrossLitePuzzle puzzle =
            new AcrossLitePuzzle(
            title, author, copyright, notes,
            cols, rows, table, playerCells, circled,
            acrossClues, downClues, rebusList,
            isScrambled);

        return puzzle;
    }

    /**
     * Reads bytes up to a zero byte or the end of the stream, turning each byte into the char of
     * the same value; a string read at the end of input comes back empty.
     */
    private static String readString(InputStream source)
        throws IOException
    {
        StringBuffer text = new StringBuffer();
        int value;

        while ((value=source.read()) > 0) {
            text.append((char)value);
        }
        String string = text.toString();

        // The characters \221 to \224 are swapped for the Unicode curly quotes given here; every
        // other byte keeps its char value.
        string = string.replace('\222', '\u2019');
        string = string.replace('\221', '\u2018');
        string = string.replace('\223', '\u201C');
        string = string.replace('\224', '\u201D');
        return string;
    }

    static AcrossLitePuzzle parseText(Reader reader) {
        String title = null, author = null;
        String notes = null;
        String copyright = null;
        boolean readNotes = false;
        try {
            String s;
            String[] parts;
            s = null;
            int width, height;
            BufferedReader buffer = (reader instanceof BufferedReader) ?
                (BufferedReader)reader : new BufferedReader(reader);
            ArrayList clues;
            if ((s=buffer.readLine()) == null) {
                throw new IllegalArgumentException(
                    "Illegal header -- this is not an Across Lite file: expected <ACROSS PUZZLE V2>");
            }
            String bleh;
            bleh = s.trim();
            // Both the V2 header and the plain header are accepted once surrounding whitespace is
            // trimmed.
            if (!"<ACROSS PUZZLE V2>".equals(bleh) &&
                !"<ACROSS PUZZLE>".equals(bleh))
            {
                throw new IllegalArgumentException(
                    "Illegal header -- this is not an Across Lite file:" + bleh);
            }
            expectLine(buffer, "<TITLE>");
            title = buffer.readLine().trim();
            expectLine(buffer, "<AUTHOR>");
            author = buffer.readLine().trim();
            expectLine(buffer, "<COPYRIGHT>");
            copyright = buffer.readLine().trim();
            expectLine(buffer, "<SIZE>");
            s = buffer.readLine().trim();
            // SIZE is given as width x height: "15x21" gives width 15 and height 21.
            parts = StringUtil.split(s, 'x');
            if (parts.length < 2) {
                throw new IllegalArgumentException(
                    "Bad across lite file -- can't parse size: " + s);
            }
            width = Integer.parseInt(parts[0].trim());
            height = Integer.parseInt(parts[1].trim());
            // Multiplying as long keeps an oversized width and height from overflowing the array
            // length.
            if (width <= 0 || height <= 0 ||
                (long)width * height > Integer.MAX_VALUE)
            {
                throw new IllegalArgumentException(
                    "Bad across lite file -- illegal size: " + s);
            }
            char[] solution = new char[width * height];
            char[] blackMaskSolution = new char[width * height];
            BitSet circled = new BitSet(solution.length);
            BitSet highMap = new BitSet(solution.length);
            expectLine(buffer, "<GRID>");
            char letter;
            int i = 0;
            for (int r=0; r<height; r++) {
                String line;
                // Rows longer than width are rejected; shorter rows are padded with spaces, which
                // fall through to the default case and stay ' '.
                line = buffer.readLine().trim();
                if (line.length() > width) {
                    throw new IllegalArgumentException("Bad across lite file -- wrong grid width:" + width + " vs. " + line);
                }
                for (int c=0; c<width; c++, i++) {
                    letter = line.length() <= c ?
                        ' ' : line.charAt(c);
                    switch (letter) {
                    // ':' or '.' is a block, and '-' or '_' is an empty cell.
                    case ':':
                    case '.':
                        solution[i] = '\u007f';
                        break;

                    case '-':
                    case '_':
                        solution[i] = '\0';
                        break;

                    default: {
                        // Lowercase letters are recorded in highMap; a "MARK;" line in the REBUS
                        // section later turns them into circles.
                        if (Character.isLowerCase(letter)) {
                            highMap.set(i);
                        }
                        solution[i] = Character.toLowerCase(letter);
                    }
                    break;
                    }
                    // The player grid keeps only the blocks, so every other cell starts empty.
                    blackMaskSolution[i] =
                        (solution[i] == '\u007f') ?
                        '\u007f' :'\0';
                }
            }
            // When this line is not <REBUS>, it is taken as the <ACROSS> marker, and across clues
            // start on the next line.
            String rebusLine = buffer.readLine().trim();
            RebusList ambiguousWords = new RebusList();
            if (rebusLine.equals("<REBUS>")) {
                while ((s=buffer.readLine()) != null) {
                    // The REBUS section runs until <ACROSS>; reaching end of file instead leaves s
                    // null, which is caught after the loop.
                    if ((s=s.trim()).equals("<ACROSS>")) {
                        break;
                    }
                    if (s.equals("MARK;")) {
                        circled.or(highMap);
                        continue;
                    }
                    // Other lines are "mark:word:display": "1:HEART:H" replaces every grid cell
                    // holding '1' with the entry's input character and records HEART shown as H.
                    // String.split drops trailing empty fields, so "1:HEART:" has only two parts
                    // and is rejected.
                    String[] a = s.split(":");
                    if (a.length != 3 || a[0].length() == 0 ||
                        a[2].length() == 0)
                    {
                        throw new IllegalArgumentException(
                            "Can't parse REBUS line: " + s);
                    }
                    int REBUSES = PuzzleSource.REBUS_LETTERS.length;
                    int ambiguousCount = 0;
                    // Labels are handed out in order, so a new entry is refused once every
                    // REBUS_LETTERS label is taken.
                    if (ambiguousWords.count() >= REBUSES) {
                        throw new IllegalArgumentException(
                            "CrossFire only supports "
                            + REBUSES + " rebuses per puzzle.");
                    }
                    ambiguousCount = ambiguousWords.count();
                    RebusEntry rebusWord = new RebusEntry(
                        a[1], PuzzleSource.REBUS_LETTERS[ambiguousCount], a[2].charAt(0));
                    ambiguousWords.add(rebusWord);
                    char letterTarget = a[0].toLowerCase().charAt(0);
                    char rebusLetter = rebusWord.input;
                    for (int k=0, len=solution.length; k<len; k++) {
                        if (solution[k] == letterTarget) {
                            solution[k] = rebusLetter;
                        }
                    }
                }
            }
            // s can only be null here when the REBUS section ran to end of file without reaching
            // <ACROSS>.
            if (s == null) {
                throw new IllegalArgumentException(
                    "Illegal header -- this is not an Across Lite file: expected <ACROSS>");
            }
            clues = new ArrayList();
            String[] acrossClues;
            while (true) {
                if ((s=buffer.readLine()) == null) {
                    throw new IllegalArgumentException(
                        "Illegal format -- the file ends before <DOWN>");
                }
                String clue = s.trim();
                if ("<DOWN>".equals(clue)) {
                    break;
                }
                // The <<NO CLUE>> placeholder becomes an empty clue, so the clue keeps its slot.
                if (clue.equals("<<NO CLUE>>")) {
                    clue = "";
                }
                clues.add(clue);
            }
            acrossClues =
                (String[])clues.toArray(new String[clues.size()]);
            clues.clear();
            String[] downClues;
            // Down clues run until <NOTEPAD> or end of file; unlike the across list, this list
            // needs no end marker.
            while ((s=buffer.readLine()) != null) {
                String clue = s.trim();
                if ("<NOTEPAD>".equals(clue)) {
                    readNotes = true;
                    break;
                }
                if (clue.equals("<<NO CLUE>>")) {
                    clue = "";
                }
                clues.add(clue);
            }
            downClues =
                (String[])clues.toArray(new String[clues.size()]);
            if (readNotes) {
                StringBuffer sb = new StringBuffer();
                // Each notes line is trimmed and followed by the platform line separator, so notes
                // always ends with one.
                while ((s=buffer.readLine()) != null) {
                    s = s.trim();
                    sb.append(s);
                    sb.append(System.getProperty("line.separator"));
                }
                notes = sb.toString();
            }
            buffer.close();
            // blackMaskSolution becomes playerCells, and text input is never marked scrambled.
            AcrossLitePuzzle puzzle = new AcrossLitePuzzle(
                title, author, copyright, notes, width, height,
                solution, blackMaskSolution, circled, acrossClues,
                downClues, ambiguousWords, false);
            return puzzle;
        } catch (IOException error) {
            // Wraps the IOException in a RuntimeException and keeps the original as its cause.
            RuntimeException re =
                new RuntimeException(error.getMessage());
            re.initCause(error);
            throw re;
        }
    }

    /**
     * Consumes exactly one line, which must equal s once trimmed; end of input reports the
     * expected tag, and a mismatch reports the line that was found.
     */
    private static void expectLine(BufferedReader reader, String s)
        throws IOException
    {
        String line;
        if ((line=reader.readLine()) == null) {
            throw new IllegalArgumentException(
                "Illegal header -- this is not an Across Lite file: expected "
                + s);
        }
        if (!s.equals(line = line.trim()))
        {
            throw new IllegalArgumentException(
                "Illegal header -- this is not an Across Lite file:" + line);
        }
    }
}
