/*
 * Ordered list of rebus entries held in a private ArrayList. Each constructor creates its own
 * ArrayList, copying from a collection or from another RebusList, so later changes to the source
 * do not reach this list. getItems returns a read-only view that still shows entries added later.
 */
package com.seltezo.crossword;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class RebusList {
   private final ArrayList entries;

   public RebusList(Collection rebuses) {
      this.entries = new ArrayList(rebuses);
   }

   public RebusList(RebusList list) {
      this.entries = new ArrayList(list.entries);
   }

   public RebusList() {
      this.entries = new ArrayList();
   }

   public final int count() {
      return this.entries.size();
   }

   public final List getItems() {
      return Collections.unmodifiableList(this.entries);
   }

   public final void add(RebusEntry entry) {
      this.entries.add(entry);
   }

   /**
    * Hash and equality follow the inner list, so they depend on entry order.
    */
   public final int hashCode() {
      int result = 31 * 1 + (this.entries == null?0:this.entries.hashCode());
      return result;
   }

   /**
    * Two lists are equal only when they hold equal entries in the same order, as ArrayList.equals
    * decides.
    */
   public final boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(this.getClass() != obj.getClass()) {
         return false;
      } else {
         RebusList other = (RebusList)obj;
         if(this.entries == null) {
            if(other.entries != null) {
               return false;
            }
         } else if(!this.entries.equals(other.entries)) {
            return false;
         }

         return true;
      }
   }
}
