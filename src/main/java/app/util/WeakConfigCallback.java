/*
 * Holds a manager, a weak reference, a namespace and a wrapped callback, all final and set once by
 * the constructor. Unlike the manager and callback fields, the reference does not keep its
 * referent alive.
 */
package app.util;

import java.lang.ref.WeakReference;

/**
 * A ConfigCallback registered through a weak reference, under a namespace.
 */
public final class WeakConfigCallback implements ConfigCallback {
    public final RemoteConfigManager manager;
    public final WeakReference reference;
    public final String namespace;
    public final ConfigCallback callback;

    public WeakConfigCallback(RemoteConfigManager manager, WeakReference reference, String namespace, ConfigCallback callback) {
        this.manager = manager;
        this.reference = reference;
        this.namespace = namespace;
        this.callback = callback;
    }
}
