/*
 * Clue list that paints while holding the clue panel's lock, the lock the renderer and
 * ClueSyncTask also take.
 */
package com.seltezo.crossword;

import java.awt.Graphics;

import javax.swing.JList;

final class SyncedList extends JList {
   private ClueListPanel panel;

   SyncedList(ClueListPanel list, Object[] items) {
      super(items);
      this.panel = list;
   }

   /**
    * Revalidates and repaints right after each bounds change so rows rewrap to the new width.
    */
   public final void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      this.invalidate();
      this.validate();
      this.repaint();
   }

   public final void paint(Graphics g) {
      synchronized(this.panel) {
         super.paint(g);
      }
   }
}
