package com.seltezo.util;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTable;

import com.seltezo.diagnostics.ThrowableInfo;
import com.seltezo.diagnostics.ThrowableInfos;

public final class RuntimeFlags
{
    /**
     * Both flags are computed once at class load by probing for a class or method.
     */
    public static final boolean NIO_AVAILABLE = getNIOFlag();
    public static final boolean ROW_SORTER_AVAILABLE = getRowSorterFlag();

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
            // A JTable without this method leaves the flag false.
            JTable.class.getMethod("setAutoCreateRowSorter", boolean.class);
            setAutoCreateRowSorterAvailable = true;
        }
        catch(NoSuchMethodException nsme) {}
        return setAutoCreateRowSorterAvailable;
    }

    public static Image loadImage(URL url)
    {
        // With NIO, the bytes are read first and decoded by ImageIO; otherwise ImageIcon loads the
        // URL.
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
            // ImageIO.read returns null when no reader recognizes the data.
            return ImageIO.read(new ByteArrayInputStream(bytes));
        }
        catch(IOException ioe)
        {
            ThrowableInfo info = ThrowableInfos.of(ioe);
            // Rethrown unchecked with the IOException's message, so callers need no throws clause.
            RuntimeException wrapped = new RuntimeException(info.getMessage());
            info.applyTo(wrapped);
            throw wrapped;
        }
    }
}
