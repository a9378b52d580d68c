/*
 * Walks the bucket chains of a CellSet's table in bucket order, yielding each stored key once.
 */
package com.seltezo.util;

public class CellIterator
{
    private CellSet table;
    private int index;
    private StringUtil current;

    public CellIterator(CellSet table)
    {
        this.table = table;
        index = -1;
        current = CellSet.SENTINEL;
    }

    public final int next()
    {
        return current.key;
    }

    protected final void appendTo(StringBuffer sb)
    {
        sb.append(next());
    }

    /**
     * hasNext moves to the next entry as well as testing for it, so call it exactly once before
     * each next. It starts from SENTINEL, whose next is null, so the first call begins scanning at
     * bucket 0.
     */
    public final boolean hasNext()
    {
        current = current.next;
        while(current == null)
        {
            if(++index >= table.table.length)
            {
                return false;
            }
            current = table.table[index];
        }
        return true;
    }

    public CellIterator()
    {
    }
}
