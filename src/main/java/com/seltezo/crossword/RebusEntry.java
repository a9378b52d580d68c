/*
 * Value object for one rebus: a letters string with an input character and a display character,
 * all public. equals and hashCode use the same three fields, so equal entries hash alike.
 */
package com.seltezo.crossword;

public final class RebusEntry {
   public String letters;
   public char input;
   public char display;

   public RebusEntry(String letters, char input, char display) {
      this.letters = letters;
      this.input = input;
      this.display = display;
   }

   public final int hashCode() {
      // Standard 31-multiplier hash over display, then input, then letters; null letters
      // contribute 0.
      int result = 31 * 1 + this.display;
      result = 31 * result + this.input;
      result = 31 * result + (this.letters == null?0:this.letters.hashCode());
      return result;
   }

   /**
    * Equal only for the same class with matching display, input and letters; two null letters
    * count as equal.
    */
   public final boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(this.getClass() != obj.getClass()) {
         return false;
      } else {
         RebusEntry other = (RebusEntry)obj;
         if(this.display != other.display) {
            return false;
         } else if(this.input != other.input) {
            return false;
         } else {
            if(this.letters == null) {
               if(other.letters != null) {
                  return false;
               }
            } else if(!this.letters.equals(other.letters)) {
               return false;
            }

            return true;
         }
      }
   }
}
