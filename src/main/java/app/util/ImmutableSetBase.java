package app.util;

import java.util.AbstractSet;

/**
 * Base of the read-only sets: each can be seen as a list and copied into an array.
 */
public abstract class ImmutableSetBase extends AbstractSet {

    public abstract ImmutableListBase asList();

    public abstract void copyInto(Object[] array);
}
