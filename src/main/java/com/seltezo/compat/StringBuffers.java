package com.seltezo.compat;

import org.xml.sax.Attributes;

public final class StringBuffers
{
    /**
     * Writes the attributes out after what the buffer holds, as name="value" pairs.
     */
    public static StringBuffer append(StringBuffer buffer, Attributes attributes)
    {
        for (int i = 0, n = attributes.getLength(); i < n; i++)
        {
            // Each pair starts with a space; names and values are appended exactly as the
            // attributes return them.
            buffer.append(' ').append(attributes.getQName(i)).append("=\"").append(attributes.getValue(i)).append('"');
        }
        return buffer;
    }
}
