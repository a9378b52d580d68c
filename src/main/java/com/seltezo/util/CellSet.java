package com.seltezo.util;

/**
 *	A hash set of integer keys with chained buckets.
 */
public final class CellSet
{
	/**
	 * Empty entry with a null next. Every new iterator starts here.
	 */
	static final StringUtil SENTINEL = new StringUtil(0);

	private int threshold, size, mask;
	private double loadFactor = 1.5;
	StringUtil[] table;

	public CellSet()
	{
		this(8, 1.5);
	}

	private CellSet(int capacity, double loadFactor)
	{
		table = new StringUtil[capacity];
		// Capacity must be a power of two for key & mask to pick a bucket; 8 gives mask 7.
		mask = capacity-1;
		threshold = 12;
	}

	/**
	 *	Adds a key to the cell set.
	 *
	 *	@param key	The key to add to the set.
	 */
	public final void add(int key)
	{
		// The key's low bits pick the bucket, and negative keys also land in range. For example,
		// key 13 with mask 7 goes to bucket 5.
		int keyHash = key & mask;
		StringUtil entry = table[keyHash];

		while(entry != null)
		{
			if(entry.key == key) {return;}
			entry = entry.next;
		}

		// Not already there, add it.
		entry = new StringUtil(key);

		// Rehash if needed.
		size++;
		if(size > threshold)
		{
			int oldLen = table.length;

			// Keep the old table so we can rehash the entries.
			StringUtil oldTable[] = table;

			// Create the larger node table.
			table = new StringUtil[oldLen << 1];
			mask = table.length-1;
			// Capacity doubles, and the threshold becomes 1.5 times the new size; 16 slots give
			// 24.
			threshold = (int)(loadFactor*(oldLen << 1));

			// Rehash the table into the new bigger one.
			for(int i = 0; i < oldTable.length; i++)
			{
				StringUtil oldEntry = oldTable[i];
				while(oldEntry != null)
				{
					StringUtil temp = oldEntry;
					oldEntry = oldEntry.next;

					keyHash = temp.key & mask;
					// Entries are pushed onto the bucket heads, so chain order is not kept.
					temp.next = table[keyHash];
					table[keyHash] = temp;
				}
			}
		}

		keyHash = entry.key & mask;
		entry.next = table[keyHash];
		table[keyHash] = entry;
	}

    public final CellIterator iterator()
    {
        return new CellIterator(this);
    }

	public final int size()
	{
		return size;
	}

	public final String toString()
	{
		StringBuffer sb = new StringBuffer("{");

		CellIterator it = iterator();
		while(it.hasNext())
		{
			if(sb.length() > 1)
			{
				sb.append(", ");
			}
			it.appendTo(sb);
		}

		sb.append("}");
		return sb.toString();
	}

}
