/*
 * Gives the map's entries as a Set. Its size comes straight from the stored count, and iteration
 * walks the stored array.
 */
package app.util;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * The entry set of an ArrayBackedMap.
 */
public final class EntrySetView extends AbstractSet {
    public final ArrayBackedMap map;
    public final Object[] entries;
    public final int size;

    public EntrySetView(ArrayBackedMap map, Object[] entries, int size) {
        this.map = map;
        this.entries = entries;
        this.size = size;
    }

    @Override
    public Iterator iterator() {
        // Each call starts a new EntryIterator at index 0, so two loops over the set never share a
        // position.
        return new EntryIterator(entries, size);
    }

    @Override
    public int size() {
        return size;
    }
}
