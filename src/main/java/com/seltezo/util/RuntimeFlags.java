/*
 * Probes the running Java once, at class load, for optional classes and methods, and exposes the
 * answers as boolean constants. hasClass tests for a class by name, and hasFlagMethod tests for a
 * public method taking a single boolean. loadImage uses one flag to decode images either with
 * ImageIO, from bytes read by StreamUtil, or with ImageIcon.
 */
package com.seltezo.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JTable;

public final class RuntimeFlags
{
    public static final boolean NIO_AVAILABLE = getNIOFlag();
    /**
     * Static fields are set in textual order, so ROW_SORTER_AVAILABLE must stay above
     * legacyRuntime, which reads it. If it were moved below, legacyRuntime would see the default
     * false and always be true.
     */
    public static final boolean ROW_SORTER_AVAILABLE = getRowSorterFlag();

    /**
     * Probes of the running Java for what their readers switch: a Java 6 Swing, preferences, image
     * decoding, focus control, and the desktop's text antialiasing.
     */
    public static final boolean legacyRuntime = !ROW_SORTER_AVAILABLE;
    public static final boolean hasLargeIcons = hasFlagMethod(AbstractButton.class, "setHideActionText");
    public static final boolean usePreferences = hasClass("java.util.prefs.Preferences");
    public static final boolean textOnlyButtons = !hasClass("javax.imageio.ImageIO");
    public static final boolean rolloverToolBar = hasFlagMethod(Component.class, "setFocusTraversalKeysEnabled");
    public static final boolean noButtonFocus = hasFlagMethod(Component.class, "setFocusable");
    /**
     * True when the desktop supplies font rendering hints.
     */
    public static final boolean antialias =
        Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints") != null;

    private static boolean hasClass(String className)
    {
        try
        {
            Class.forName(className);
            return true;
        }
        catch(ClassNotFoundException e)
        {
            return false;
        }
    }

    private static boolean hasFlagMethod(Class c, String name)
    {
        try
        {
            // Only a public method with exactly one boolean parameter counts, inherited methods
            // included.
            c.getMethod(name, boolean.class);
            return true;
        }
        catch(NoSuchMethodException e)
        {
            return false;
        }
    }

    private static boolean getNIOFlag()
    {
        boolean nioClassesAvailable = false;
        try
        {
            Class.forName("java.nio.CharBuffer");
            nioClassesAvailable = true;
        }
        catch(ClassNotFoundException e) {}
        return nioClassesAvailable;
    }

    private static boolean getRowSorterFlag()
    {
        boolean setAutoCreateRowSorterAvailable = false;

        try
        {
            JTable.class.getMethod("setAutoCreateRowSorter", boolean.class);
            setAutoCreateRowSorterAvailable = true;
        }
        catch(NoSuchMethodException nsme) {}
        return setAutoCreateRowSorterAvailable;
    }

    public static Image loadImage(URL url)
    {
        // ImageIO.read returns null when no installed reader recognizes the bytes, so the ImageIO
        // path can yield null.
        return NIO_AVAILABLE ?
            doLoadImage_nio(url) :
            doLoadImage_classic(url);
    }

    private static Image doLoadImage_classic(URL url)
    {
        return new ImageIcon(url).getImage();
    }

    private static Image doLoadImage_nio(URL url)
    {
        try
        {
            final byte[] bytes = StreamUtil.readBytes(url);
            return ImageIO.read(new ByteArrayInputStream(bytes));
        }
        catch(IOException ioe)
        {
            // The IOException is kept as the cause, so its stack trace survives while callers see
            // an unchecked exception.
            RuntimeException wrapped = new RuntimeException(ioe.getMessage());
            wrapped.initCause(ioe);
            throw wrapped;
        }
    }
}
