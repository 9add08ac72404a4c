package app.util;

import java.util.AbstractCollection;

/**
 * Base of the read-only collection views of ImmutableMapBase.
 */
public abstract class CollectionBase extends AbstractCollection {
}
