package app.util;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * The key set of an ArrayBackedMap, over the list of its keys.
 */
public final class KeySetView extends AbstractSet {
    public final ArrayBackedMap map;
    public final ArrayValuesList keys;

    public KeySetView(ArrayBackedMap map, ArrayValuesList keys) {
        this.map = map;
        this.keys = keys;
    }

    @Override
    public Iterator iterator() {
        return keys.iterator();
    }

    @Override
    public int size() {
        return keys.size();
    }
}
