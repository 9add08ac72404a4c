// Play Billing stand-in (no Play Store here): the billing library's immutable list.
package app.util;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

public final class ReadOnlyList extends AbstractCollection<Object> {
    private final Object[] items;

    ReadOnlyList(Object[] items) {
        this.items = items.clone();
    }

    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }

    @Override
    public Iterator<Object> iterator() {
        return Arrays.asList(items).iterator();
    }

    public ReadOnlyListIterator listIterator(int index) {
        return new ReadOnlyListIterator(this, index);
    }
}
