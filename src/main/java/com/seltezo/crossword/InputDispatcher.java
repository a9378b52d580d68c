/*
 * Input context that watches the events it dispatches: a mouse-entered event first runs the
 * applet's onMouseEntered hook, and then every event goes through normal dispatch.
 */
package com.seltezo.crossword;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.awt.im.InputContext;

final class InputDispatcher extends InputContext {
   private CrossYYYsApplet applet;

   InputDispatcher(CrossYYYsApplet applet) {
      this.applet = applet;
   }

   public final void dispatchEvent(AWTEvent event) {
      if (event instanceof MouseEvent && event.getID() == MouseEvent.MOUSE_ENTERED) {
         CrossYYYsApplet.onMouseEntered(this.applet);
      }

      super.dispatchEvent(event);
   }
}
