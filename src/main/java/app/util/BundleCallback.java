package app.util;

import android.os.Bundle;

/**
 * Callback for Bundle messages: a message from an origin, or a failure of one event type.
 */
public abstract class BundleCallback {

    public abstract void onMessage(String origin, String data, Bundle hint);

    public abstract void onFailure(String eventType);
}
