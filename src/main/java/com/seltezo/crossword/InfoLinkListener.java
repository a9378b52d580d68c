/*
 * Opens an information page in a new browser window through the applet context on every mouse
 * click.
 */
package com.seltezo.crossword;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

final class InfoLinkListener extends MouseAdapter {
   private CrossYYYsApplet applet;

   InfoLinkListener(CrossYYYsApplet applet) {
      this.applet = applet;
   }

   public final void mouseClicked(MouseEvent event) {
      try {
         this.applet.getAppletContext().showDocument(new URL("http://puzzles.example/crossyyys-info.html"), "_blank");
      } catch (MalformedURLException ex) {
         // The address is a fixed literal; if it still fails to parse, the error is rethrown
         // unchecked with the original as its cause.
         RuntimeException wrapped = new RuntimeException(ex.getMessage());
         wrapped.initCause(ex);
         throw wrapped;
      }

   }
}
