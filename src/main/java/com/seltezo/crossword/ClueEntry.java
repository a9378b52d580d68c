/*
 * Sortable clue record holding number, direction, id, text and theme flag, ordered by direction
 * first and then by number.
 */
package com.seltezo.crossword;

public final class ClueEntry implements Comparable {
   int id;
   private int direction;
   private int number;
   String clue;
   boolean theme;

   public ClueEntry(int number, int direction, int id, String clue, boolean theme) {
      this.id = id;
      this.direction = direction;
      this.clue = clue;
      this.number = number;
      this.theme = theme;
   }

   public final int compareTo(Object entry) {
      ClueEntry otherEntry = (ClueEntry)entry;
      int diff;
      // Example: direction 0 number 20 sorts before direction 1 number 1.
      return (diff = this.direction - otherEntry.direction) != 0?diff:this.number - otherEntry.number;
   }
}
