/*
 * Hands focus on: whenever the listened component gains focus, the applet's focus target requests
 * focus instead.
 */
package com.seltezo.crossword;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusGainHandler extends FocusAdapter {
   private CrossYYYsApplet applet;

   FocusGainHandler(CrossYYYsApplet applet) {
      this.applet = applet;
   }

   public final void focusGained(FocusEvent event) {
      CrossYYYsApplet.getFocusTarget(this.applet).requestFocus();
   }
}
