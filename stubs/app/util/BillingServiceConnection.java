// Play Billing stand-in (no Play Store here): the connection to the store's billing service.
package app.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.b;

/**
 * Ignores the service binder and only marks the client ready, unlike Play Billing, which talks to
 * that service.
 */
public final class BillingServiceConnection implements ServiceConnection {
    private final PlayBillingClient client;
    private final BillingSetupListener listener;

    public BillingServiceConnection(PlayBillingClient client, BillingSetupListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.connectionState = 2;
        listener.onBillingSetupFinished(b.h);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.connectionState = 0;
        listener.onBillingServiceDisconnected();
    }
}
