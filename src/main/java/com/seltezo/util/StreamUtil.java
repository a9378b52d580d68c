/*
 * Reads everything a URL returns into a byte array. readBytes uses the declared content length to
 * fill an array of exactly that size. When the length is unknown, it copies the stream through
 * copy into a growing buffer.
 */
package com.seltezo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class StreamUtil
{
    /**
     * Reads in 2048-byte chunks until the end of the stream, closes only the input, and reports an
     * IOException as false instead of throwing.
     */
    private static boolean copy(InputStream in, OutputStream out)
    {
        byte buffer[] = new byte[2048];
        int bytesRead;

        try
        {
            while((bytesRead = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, bytesRead);
            }

            in.close();
            return true;
        }
        catch(IOException e)
        {
            return false;
        }
    }

    public static byte[] readBytes(URL url)
    throws IOException
    {
        URLConnection conn = url.openConnection();
        InputStream is = conn.getInputStream();

        // The stream is closed on every way out, a read error included.
        try
        {
            int contentLength = conn.getContentLength();
            // -1 means the connection reported no length.
            if(contentLength == -1)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // A false from copy is turned back into an exception for the caller.
                if(!copy(is, baos))
                {
                    throw new IOException("Unknown read failure");
                }
                baos.close();
                return baos.toByteArray();
            }

            byte[] bytes = new byte[contentLength];
            int bytesRead = 0, offset = 0;
            do
            {
                // Once the array is full the requested length is 0, so read returns 0 and the loop
                // ends; a content length of 0 returns an empty array the same way.
                bytesRead = is.read(bytes, offset, bytes.length-offset);
                if(bytesRead > 0)
                {
                    offset += bytesRead;
                }
            }
            while(bytesRead > 0);

            // A stream that ends before its declared length is an error, not zero bytes.
            if(offset < contentLength)
            {
                throw new IOException("Stream ended after " + offset + " of " + contentLength + " bytes");
            }
            return bytes;
        }
        finally
        {
            is.close();
        }
    }
}
