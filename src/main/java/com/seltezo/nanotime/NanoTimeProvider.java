package com.seltezo.nanotime;

/**
* Marker for a high-resolution time source; one is chosen when
* <code>CollectionToArray</code> is loaded.
*/
public interface NanoTimeProvider
{
}
