// Play Billing stand-in (no Play Store here): the billing client. It is connected from the start and answers
// queries, but nothing can be paid through it, so every purchase flow ends unpaid.
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class PlayBillingClient extends BillingClientBase {
    /**
     * The products owned on this machine, each with its acknowledged flag. Nothing fills it:
     * no purchase can be paid here. Only a test may put a product in.
     */
    public static final Map<String, Boolean> owned = new HashMap<>();

    public final Context context;
    public final BillingLogger logger = new BillingLogger();
    public final String libraryVersion = "stand-in";
    public boolean supportsProductDetails = true;
    public boolean supportsAcknowledge = true;
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int connectionState = 2;
    public BillingServiceConnection serviceConnection;
    private final PurchasesListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlayBillingClient(Context context, PurchasesListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public boolean isReady() {
        return connectionState == 2;
    }

    static String tokenOf(String productId) {
        return "token-" + productId;
    }

    /** The product that a purchase token stands for, or null. */
    static String productOf(String token) {
        for (String id : owned.keySet()) {
            if (tokenOf(id).equals(token)) {
                return id;
            }
        }
        return null;
    }

    @Override
    public BillingResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        String id = params.productParamsList.get(0).productDetails.productId;
        Boolean acknowledged = owned.get(id);
        final BillingResult result;
        List<Purchase> purchases = null;
        if (acknowledged == null) {
            result = new BillingResult(3);
        } else if (acknowledged) {
            result = new BillingResult(7);
        } else {
            result = new BillingResult(0);
            try {
                JSONObject json = new JSONObject().put("productId", id).put("purchaseToken", tokenOf(id))
                        .put("purchaseState", 1).put("acknowledged", false);
                purchases = Collections.singletonList(new Purchase(json.toString(), ""));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final List<Purchase> updated = purchases;
        handler.post(() -> listener.onPurchasesUpdated(result, updated));
        return result;
    }

    /** Runs the task on the result handler; the timeout runs instead if it has not run in time. */
    public Future<?> executeAsync(Callable<?> task, long timeoutMillis, final Runnable onTimeout, Handler resultHandler) {
        final FutureTask<?> future = new FutureTask<>(task);
        resultHandler.post(future);
        resultHandler.postDelayed(() -> {
            if (future.cancel(false)) {
                onTimeout.run();
            }
        }, timeoutMillis);
        return future;
    }

    public Handler resultHandler() {
        return handler;
    }

    public BillingResult failureResult() {
        return connectionState == 0 || connectionState == 3 ? com.android.billingclient.api.b.i : new BillingResult(6);
    }
}
