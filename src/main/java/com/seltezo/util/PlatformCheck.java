package com.seltezo.util;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.KeyStroke;

public final class PlatformCheck
{
    /**
     * A key stroke from its description, such as "control A" or "F1".
     */
    public static KeyStroke keyStroke(String description)
    {
        // A malformed description gives null.
        return KeyStroke.getKeyStroke(description);
    }

    /**
     * True on Mac OS, where the browser needs the cookie path and tool tip workarounds.
     */
    public static boolean isTargetPlatform()
    {
        // A missing os.name reads as empty, so the answer is false.
        return System.getProperty("os.name", "").startsWith("Mac");
    }

    /**
     * Opens the page in the desktop's browser.
     */
    public static void openUrl(String url)
    {
        try
        {
            // Any failure, such as a bad URI, no desktop support or no browser, ends in an error
            // dialog with no parent.
            Desktop.getDesktop().browse(new URI(url));
        }
        catch(Exception e)
        {
            DialogUtil.showError(null, e);
        }
    }
}
