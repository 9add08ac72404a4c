// Stand-in for Google Mobile Ads (not served): shared helper of the stand-in classes. Ads never load here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Runs the stand-in's callbacks later on the main looper, as the SDK does. */
public final class StandIn {
    private StandIn() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad loaded (ads stand-in)", MobileAds.ERROR_DOMAIN);
    }

    /** Tells the load callback, on the main looper, that no ad loaded. */
    public static void reportNoFill(AdLoadCallback<?> callback) {
        if (callback != null) {
            post(() -> callback.onAdFailedToLoad(noFill()));
        }
    }

    /** Tells the listener, on the main looper, that no ad loaded. */
    static void reportNoFill(AdListener listener) {
        if (listener != null) {
            post(() -> listener.onAdFailedToLoad(noFill()));
        }
    }
}
