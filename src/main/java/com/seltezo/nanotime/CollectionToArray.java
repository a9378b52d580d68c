/*
 * Copies a collection into an array even if the collection changes size during the copy, and picks
 * a NanoTimeProvider when the class loads. Both toArray methods size the array from size(), then
 * fill it from the iterator. The array grows by about half when the iterator yields more elements
 * and is trimmed when it yields fewer. The static initializer tries, in order, a class named by a
 * privileged ProviderPropertyAction, a PerfNanoTimeProvider and a FallbackNanoTimeProvider, and
 * takes the first that is created without error.
 */
package com.seltezo.nanotime;

import java.lang.reflect.Array;
import java.security.AccessController;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class CollectionToArray
{
	private CollectionToArray()
	{
	}

	public static Object[] toArray(Collection collection)
	{
		int size = collection.size();
		Object[] array = new Object[size];
		Iterator it = collection.iterator();
		int i = 0;
		while(true)
		{
			if(i < size && it.hasNext())
			{
				array[i++] = it.next();
				continue;
			}

			if(!it.hasNext())
			{
				if(i == size)
				{
					return array;
				}
				// The collection shrank while copying: trim to the copied elements.
				return Arrays.copyOf(array, i, Object[].class);
			}

			// The collection grew while copying: enlarge the array.
			int newCapacity = ((array.length/2)+1)*3;
			// newCapacity is about 1.5 times the old length plus a little: length 4 gives (2+1)*3
			// = 9, and length 0 gives 3. A result below the old length means the int overflowed,
			// so the capacity is capped at Integer.MAX_VALUE, or the copy fails if the array is
			// already that long.
			if(newCapacity < array.length)
			{
				if(array.length < Integer.MAX_VALUE)
				{
					newCapacity = Integer.MAX_VALUE;
				}
				else
				{
					throw new OutOfMemoryError("required array size too large");
				}
			}

			array = Arrays.copyOf(array, newCapacity, Object[].class);
			// size now holds the new capacity, so when the iterator runs out i is below size and
			// the result is trimmed.
			size = newCapacity;
		}
	}

	public static Object[] toArray(Collection collection, Object array[])
	{
		Class componentType = array.getClass();
		int size = collection.size();
		Object result[] = (array.length >= size) ? array : 
			(Object[])Array.newInstance(
				componentType.getComponentType(), size
			);
		// size becomes the target's capacity, which is larger than the collection's size when the
		// caller passed a bigger array.
		size = result.length;

		Iterator it = collection.iterator();
		int i = 0;
		while(true)
		{
			if(i < size && it.hasNext())
			{
				result[i++] = it.next();
				continue;
			}

			if(!it.hasNext())
			{
				if(i == size)
				{
					return result;
				}
				else if(result == array)
				{
					// Mark the end of the copied elements in the caller's array.
					array[i] = null;
					return array;
				}
				else
				{
					// A newly allocated array that ended up too long is trimmed to i elements,
					// keeping its array type.
					return Arrays.copyOf(result, i, componentType);
				}
			}

			// The collection grew while copying: enlarge the array.
			int newCapacity = ((result.length/2)+1)*3;
			if(newCapacity < result.length)
			{
				if(result.length < Integer.MAX_VALUE)
				{
					newCapacity = Integer.MAX_VALUE;
				}
				else
				{
					throw new OutOfMemoryError("required array size too large");
				}
			}

			result = Arrays.copyOf(result, newCapacity, componentType);
			size = newCapacity;
		}
	}

	static
	{
		NanoTimeProvider provider = null;
		try
		{
			final String className = (String)AccessController.doPrivileged(new ProviderPropertyAction());
			if(className != null)
			{
				// The named class needs an accessible no-argument constructor and must implement
				// NanoTimeProvider; any failure is printed to stderr, and the Perf provider is
				// tried next.
				provider = (NanoTimeProvider)Class.forName(className).newInstance();
			}
		}
		catch(Exception e)
		{
			System.err.println("WARNING: unable to load the system-property-defined nanotime provider; switching to the default");
			e.printStackTrace();
		}

		if(provider == null)
		{
			// Try the Perf-based provider next.
			try
			{
				// Throwable is caught because a missing or unusable sun.misc.Perf can surface as a
				// linkage Error rather than an Exception.
				provider = new PerfNanoTimeProvider();
			}
			catch(Throwable t)
			{
			}
		}

		if(provider == null)
		{
			// whatever, just set the fallback ...
			provider = new FallbackNanoTimeProvider();
		}
	}
}
