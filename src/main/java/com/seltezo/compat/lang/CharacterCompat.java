package com.seltezo.compat.lang;

/**
 * Boxes a char.
 */
public final class CharacterCompat
{
    public static Character valueOf(char value)
    {
        return Character.valueOf(value);
    }
}
