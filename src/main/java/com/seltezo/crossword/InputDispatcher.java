package com.seltezo.crossword;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.awt.im.InputContext;

/**
 * Watches events as they pass through the input context and still forwards every one of them.
 */
final class InputDispatcher extends InputContext {
   private CrossYYYsApplet applet;

   InputDispatcher(CrossYYYsApplet applet) {
      this.applet = applet;
   }

   public final void dispatchEvent(AWTEvent event) {
      // 504 is MouseEvent.MOUSE_ENTERED
      if (event instanceof MouseEvent && event.getID() == 504) {
         // Mouse-enter is reported to the applet before normal dispatch continues.
         CrossYYYsApplet.onMouseEntered(this.applet);
      }

      super.dispatchEvent(event);
   }
}
