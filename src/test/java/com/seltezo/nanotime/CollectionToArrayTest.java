/*
 * Tests CollectionToArray against collections whose size() disagrees with what their iterator
 * yields, as a collection changing mid-copy would. The helper below builds such collections, and
 * the three tests cover an accurate size, a size larger than the contents and a size smaller than
 * them. Each test covers both the untyped copy and the form that takes a destination array.
 */
package com.seltezo.nanotime;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class CollectionToArrayTest {
    /** Yields the items but reports another size, as a collection changing while copied would. */
    private static AbstractCollection<String> changing(int reportedSize, String... items) {
        return new AbstractCollection<String>() {
            public Iterator<String> iterator() {
                return Arrays.asList(items).iterator();
            }

            public int size() {
                return reportedSize;
            }
        };
    }

    @Test
    void copiesExactlyWhenTheSizeHolds() {
        List<String> items = List.of("a", "b", "c");
        assertArrayEquals(items.toArray(), CollectionToArray.toArray(items));
        String[] big = {"x", "x", "x", "x", "x"};
        assertSame(big, CollectionToArray.toArray(items, big));
        // A destination longer than the contents is filled in place. The slot right after the last
        // element is set to null, and later slots keep their old values, here the "x" at index 4.
        assertArrayEquals(new String[] {"a", "b", "c", null, "x"}, big);
        String[] exact = new String[3];
        assertSame(exact, CollectionToArray.toArray(items, exact));
        assertArrayEquals(items.toArray(), exact);
        // A one-slot destination cannot hold three items, so a new array is made with the
        // destination's runtime type, String[].
        Object[] made = CollectionToArray.toArray(items, new String[1]);
        assertEquals(String[].class, made.getClass());
        assertArrayEquals(items.toArray(), made);
    }

    @Test
    void copesWithACollectionThatShrinks() {
        // Five are reported but only two are yielded, so the result is trimmed to the two items
        // actually seen.
        assertArrayEquals(new Object[] {"a", "b"}, CollectionToArray.toArray(changing(5, "a", "b")));
        Object[] made = CollectionToArray.toArray(changing(5, "a", "b"), new String[0]);
        assertEquals(String[].class, made.getClass());
        assertArrayEquals(new String[] {"a", "b"}, made);
        String[] own = new String[4];
        // The caller's array matches the reported size of 4 and is still returned when only one
        // item arrives, with null right after it.
        assertSame(own, CollectionToArray.toArray(changing(4, "a"), own));
        assertNull(own[1]);
    }

    @Test
    void copesWithACollectionThatGrows() {
        String[] items = new String[40];
        Arrays.setAll(items, Integer::toString);
        // Reporting 2 while yielding 40 makes the copy outgrow its first guess; copyOf to length
        // 40 checks that all items arrived in order, whatever spare length the result has.
        Object[] copy = CollectionToArray.toArray(changing(2, items));
        assertArrayEquals(items, Arrays.copyOf(copy, 40));
        Object[] typed = CollectionToArray.toArray(changing(1, items), new String[1]);
        assertEquals(String[].class, typed.getClass());
        assertArrayEquals(items, Arrays.copyOf(typed, 40));
    }
}
