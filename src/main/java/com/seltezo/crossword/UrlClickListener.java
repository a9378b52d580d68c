/*
 * Opens the URL given at construction in a new browser window through the applet context on every
 * mouse click.
 */
package com.seltezo.crossword;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

final class UrlClickListener extends MouseAdapter {
   private CrossYYYsApplet applet;
   private URL url;

   UrlClickListener(CrossYYYsApplet applet, URL url) {
      this.applet = applet;
      this.url = url;
   }

   public final void mouseClicked(MouseEvent event) {
      this.applet.getAppletContext().showDocument(this.url, "_blank");
   }
}
