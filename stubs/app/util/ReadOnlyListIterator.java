// Play Billing stand-in (no Play Store here): the billing library's immutable list iterator.
package app.util;

public final class ReadOnlyListIterator {
    private final ReadOnlyList list;
    private int index;

    ReadOnlyListIterator(ReadOnlyList list, int index) {
        this.list = list;
        this.index = index;
    }

    public boolean hasNext() {
        return index < list.size();
    }

    public Object next() {
        if (!hasNext()) {
            throw new java.util.NoSuchElementException();
        }
        return list.get(index++);
    }
}
