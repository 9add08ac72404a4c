/*
 * Walks the flat array pair by pair, turning each key and value into an immutable entry. With size
 * 2, it yields (entries[0], entries[1]) and then (entries[2], entries[3]).
 */
package app.util;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the entries of an ArrayBackedMap's alternating key and value array.
 */
public final class EntryIterator implements Iterator {
    private final Object[] entries;
    private final int size;
    private int index;

    public EntryIterator(Object[] entries, int size) {
        this.entries = entries;
        this.size = size;
    }

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public Object next() {
        // Stops at size pairs even if the array is longer.
        if (index >= size) {
            throw new NoSuchElementException();
        }
        Object key = entries[2 * index];
        Object value = entries[2 * index + 1];
        index++;
        // Calling setValue on this entry throws, so the array cannot be changed through an entry.
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }
}
