/*
 * Shows every other slot of a shared array as a read-only Collection. Each iterator counts index
 * from 0 to size - 1 and reads slot 2 * index + offset. Add and remove are not supported.
 */
package app.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The keys (offset 0) or the values (offset 1) of an ArrayBackedMap's alternating array.
 */
public final class ArrayValuesList extends CollectionBase {
    public final int offset;
    public final int size;
    public final Object[] entries;

    public ArrayValuesList(int offset, int size, Object[] entries) {
        this.offset = offset;
        this.size = size;
        this.entries = entries;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < size;
            }

            @Override
            public Object next() {
                // Following the Iterator contract, a read past the last pair throws instead of
                // returning an array slot beyond the pairs.
                if (index >= size) {
                    throw new NoSuchElementException();
                }
                // For example, with offset 1 and size 3, the reads are slots 1, 3 and 5.
                return entries[2 * index++ + offset];
            }
        };
    }

    @Override
    public int size() {
        return size;
    }
}
