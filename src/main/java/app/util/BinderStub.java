package app.util;

import android.os.Parcel;

/**
 * Receiving end of a binder interface, named by its descriptor. Subclasses handle each call code.
 */
public abstract class BinderStub {
    public final String descriptor;

    public BinderStub(String descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Returns whether the call code was handled.
     */
    public abstract boolean onTransact(int code, Parcel data);
}
