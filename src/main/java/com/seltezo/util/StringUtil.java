package com.seltezo.util;

/**
 *	An entry of a chained hash set of integer keys, plus a
 *	string-splitting helper.
 */
public class StringUtil
{
	protected int key;
	StringUtil next = null;

	public StringUtil()
	{
	}

    /**
     * Splits on every separator with no trimming. For example, "a,,b" gives {"a", "", "b"}, ""
     * gives {""}, and a trailing separator adds an empty last piece.
     */
    public static String[] split(String original, char separator)
    {
    	// Count the pieces first so the result can be sized exactly.
    	int count = 1;
    	int length = original.length();
    	for(int i = 0; i < length; i++)
    	{
    		if(original.charAt(i) == separator)
    		{
    			count++;
    		}
    	}

    	String result[] = new String[count];
    	int oldIndex = 0, piece = 0;
    	for(int i = 0; i < length; i++)
    	{
    		if(original.charAt(i) == separator)
    		{
    			result[piece++] = original.substring(oldIndex, i);
    			oldIndex = i+1;
    		}
    	}
    	result[piece] = original.substring(oldIndex);

    	return result;
    }

	public StringUtil(int key)
	{
		this.key = key;
	}
}
