/*
 * Running this task requests keyboard focus for the applet's focus target.
 */
package com.seltezo.crossword;

final class FocusRequester implements Runnable {
   private CrossYYYsApplet applet;

   FocusRequester(CrossYYYsApplet applet) {
      this.applet = applet;
   }

   public final void run() {
      CrossYYYsApplet.getFocusTarget(this.applet).requestFocus();
   }
}
