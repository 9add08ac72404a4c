// Stand-in for Google Mobile Ads (not served): a native-ad loader; each load reports that no ad loaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final AdListener adListener;

    AdLoader(Builder builder) {
        this.adListener = builder.adListener;
    }

    /**
     * Each load ends in onAdFailedToLoad with no fill, posted to the main looper. The native-ad
     * listener is never called, while the SDK can deliver an ad.
     */
    public void loadAd(AdRequest adRequest) {
        StandIn.reportNoFill(adListener);
    }

    public boolean isLoading() {
        return false;
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            if (context == null) {
                throw new NullPointerException("context cannot be null");
            }
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
