/*
 * Adapts BundleCallback events to a CallbackTarget: each message is wrapped in a MessageEvent and
 * delivered, and each failure is passed on as an error report.
 */
package app.util;

import android.os.Bundle;

public final class CallbackBridge extends BundleCallback {

    public final CallbackTarget callback;

    public CallbackBridge(CallbackTarget callback) {
        this.callback = callback;
    }

    @Override
    public final void onMessage(String origin, String data, Bundle hint) {
        // The payload takes its arguments as origin, hint, then data.
        MessagePayload payload = new MessagePayload(origin, hint, data);
        MessageEvent messageevent = new MessageEvent(payload);
        callback.deliver(messageevent);
    }

    @Override
    public final void onFailure(String eventType) {
        callback.reportError(eventType);
    }
}
