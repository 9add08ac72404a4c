package app.util;

/**
 * Read-only map whose keys and values alternate in one array: key i at 2i, value i at 2i + 1.
 */
public abstract class ArrayBackedMap extends ImmutableMapBase {
    public final int size;
    public final Object[] entries;

    public ArrayBackedMap(Object[] entries, int size) {
        this.entries = entries;
        this.size = size;
    }
}
