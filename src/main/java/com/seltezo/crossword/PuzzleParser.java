package com.seltezo.crossword;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

import com.seltezo.util.XmlUtil;

public final class PuzzleParser {
   String title;
   String author;
   String copyright;
   String notes;
   int width;
   int height;
   char[] grid;
   final BitSet circles;
   final RebusList rebuses;
   ClueEntry[] clues;
   /**
    * Each path is "/CROSSFIRE/" followed by the element name, for example "/CROSSFIRE/TITLE".
    */
   private static final String TITLE_PATH = String.format("/CROSSFIRE/%s", new Object[]{"TITLE"});
   private static final String AUTHOR_PATH = String.format("/CROSSFIRE/%s", new Object[]{"AUTHOR"});
   private static final String COPYRIGHT_PATH = String.format("/CROSSFIRE/%s", new Object[]{"COPYRIGHT"});
   private static final String GRID_PATH = String.format("/CROSSFIRE/%s", new Object[]{"GRID"});
   private static final String CIRCLES_PATH = String.format("/CROSSFIRE/%s", new Object[]{"CIRCLES"});
   private static final String REBUS_PATH = String.format("/CROSSFIRE/%s", new Object[]{"REBUSES/REBUS"});
   private static final String WORD_PATH = String.format("/CROSSFIRE/%s", new Object[]{"WORDS/WORD"});
   private static final String NOTES_PATH = String.format("/CROSSFIRE/%s", new Object[]{"NOTES"});

   private PuzzleParser(String title, String author, String copyright, String notes, int width, int height, char[] grid, ClueEntry[] clues, BitSet circles, RebusList rebuses) {
      this.title = title;
      this.author = author;
      this.copyright = copyright;
      this.notes = notes;
      this.width = width;
      this.height = height;
      this.grid = grid;
      this.clues = clues;
      this.circles = circles;
      this.rebuses = rebuses;
   }

   /**
    * Only the first child is read. No child gives an empty string, a first child that is not Text
    * (such as an element or comment) throws, and otherwise the text is returned trimmed.
    */
   private static String textOf(Node n) {
      if(n == null) {
         throw new RuntimeException("Missing expected element");
      } else {
         Node child;
         if((child = n.getFirstChild()) == null) {
            return "";
         } else if(!(child instanceof Text)) {
            throw new RuntimeException("Expected text value");
         } else {
            return child.getTextContent().trim();
         }
      }
   }

   static PuzzleParser parse(InputStream input) {
      try {
         Document doc;
         String title = textOf(XmlUtil.selectNode(doc = XmlUtil.parse(input), TITLE_PATH));
         String author = textOf(XmlUtil.selectNode(doc, AUTHOR_PATH));
         String copyright = textOf(XmlUtil.selectNode(doc, COPYRIGHT_PATH));
         Node notesNode = XmlUtil.selectNode(doc, NOTES_PATH);
         String notes;
         notes = notesNode == null?null:textOf(notesNode);
         Node gridNode = XmlUtil.selectNode(doc, GRID_PATH);
         int width = Integer.parseInt(((Element)gridNode).getAttribute("width"));
         // Whitespace is stripped so the grid may span several lines; the remaining characters are
         // the cells in row-major order.
         String gridText = textOf(gridNode).replaceAll("\\s", "");
         // Example: width 15 and 225 cell characters give height 15; integer division drops a
         // partial last row from height, while grid still keeps every character.
         int height = gridText.length() / width;
         char[] grid = new char[gridText.length()];
         int length = grid.length;

         // '-' and '_' are empty boxes (0), '.' and ':' are blocks (127)
         for(int index = 0; index < length; ++index) {
            char c = gridText.charAt(index);
            switch(c) {
               case '-':
                  grid[index] = 0;
                  break;
               case '.':
                  grid[index] = 127;
                  break;
               case ':':
                  grid[index] = 127;
                  break;
               case '_':
                  grid[index] = 0;
                  break;
               default:
                  // Any other character is a letter cell stored in lower case, so 'A' becomes 'a'.
                  grid[index] = Character.toLowerCase(c);
            }
         }

         // Bit i set means cell i is circled; an index past the grid length is still accepted
         // because a BitSet grows as needed.
         BitSet circles = new BitSet(grid.length);
         Node circlesNode;
         if((circlesNode = XmlUtil.selectNode(doc, CIRCLES_PATH)) != null) {
            // CIRCLES is a comma-separated list of cell indexes into the grid; spaces around an
            // index and an empty list are allowed.
            String[] nums = textOf(circlesNode).split(",");
            int count = nums.length;

            for(int index = 0; index < count; ++index) {
               String s = nums[index].trim();
               if(s.length() > 0) {
                  circles.set(Integer.parseInt(s));
               }
            }
         }

         java.util.List temp = new ArrayList();

         Element e;
         // Each REBUS element becomes a RebusEntry; from input and display only the first
         // character is kept.
         for(Iterator it = XmlUtil.selectNodes(doc, REBUS_PATH).iterator(); it.hasNext(); temp.add(new RebusEntry(e.getAttribute("letters"), e.getAttribute("input").charAt(0), e.getAttribute("display").charAt(0)))) {
            Node node = (Node)it.next();
            e = (Element)node;
         }

         RebusList rebuses = new RebusList(temp);
         List wordNodes;
         // The array is sized to the WORD count and filled in document order.
         ClueEntry[] clues = new ClueEntry[(wordNodes = XmlUtil.selectNodes(doc, WORD_PATH)).size()];
         int clueIndex = 0;

         for(Iterator it = wordNodes.iterator(); it.hasNext(); ) {
            Node wordNode = (Node)it.next();
            String clue = textOf(wordNode);
            Element wordElement = (Element)wordNode;
            int number = Integer.parseInt(wordElement.getAttribute("num"));
            int direction = CrosswordGrid.directionIndex(wordElement.getAttribute("dir"));
            int id = Integer.parseInt(wordElement.getAttribute("id"));
            // isTheme counts as true only for "true" in any letter case; a missing attribute reads
            // as an empty string and gives false.
            boolean theme = Boolean.valueOf(wordElement.getAttribute("isTheme")).booleanValue();
            clues[clueIndex++] = new ClueEntry(number, direction, id, clue, theme);
         }

         return new PuzzleParser(title, author, copyright, notes, width, height, grid, clues, circles, rebuses);
      } catch (NumberFormatException ex) {
         // Every NumberFormatException in parse gets this same message, whether it came from
         // width, circles, num or id.
         throw new RuntimeException("Bad input file: badly formed \'circles\' field");
      } catch (NullPointerException ex) {
         // A missing GRID element fails with a NullPointerException at its width lookup and is
         // reported here.
         throw new RuntimeException("Bad input file: could not parse fields");
      }
   }
}
