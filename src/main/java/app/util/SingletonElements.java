package app.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The single element of a SingletonImmutableSet, as a list view and as an iterator over it.
 */
public final class SingletonElements extends ImmutableListBase implements Iterator {
    private final Object element;
    private boolean done;

    public SingletonElements(Object element) {
        this.element = element;
    }

    @Override
    public boolean hasNext() {
        return !done;
    }

    @Override
    public Object next() {
        if (done) {
            throw new NoSuchElementException();
        }
        done = true;
        return element;
    }
}
