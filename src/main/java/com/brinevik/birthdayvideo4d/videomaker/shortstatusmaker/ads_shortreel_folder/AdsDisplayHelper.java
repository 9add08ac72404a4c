/*
 * Loads Google Mobile Ads banners and native ads into views the caller supplies, and swaps a
 * shimmer placeholder for the ad once it arrives. Each public method starts SDK initialization
 * without waiting for it, builds a plain AdRequest, starts the load, and in the load callback
 * stops and hides the shimmer and shows the target view. The banner methods share the static
 * adViewNew and adSize, so each call replaces what the previous call stored. Adaptive banner
 * widths come from getAdSize on API 30 and up, or getFullAdSize below that. Native ads pass
 * through displayNativeAd to populateUnifiedNativeAdView, which inflates a layout and binds each
 * asset to its view.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class AdsDisplayHelper {
    /**
     * Most recent ad delivered to showNativeAds; it is destroyed when the next one arrives.
     * showNativeTemplateAds does not touch it.
     */
    public static NativeAd nativeAdex;
    /**
     * Banner view created by the latest banner call; each call overwrites it with a new AdView.
     */
    static AdView adViewNew;
    /**
     * Anchored adaptive size computed by the latest adaptive banner call.
     */
    static AdSize adSize;

    /**
     * Fixed 300x250 medium-rectangle banner; the view is added to the container only when a load
     * succeeds, not before the request.
     */
    public static void showGoogleRectBannerAd(Activity activity, final FrameLayout adContainerView, final ShimmerFrameLayout shimmerFrameLayout, String str) {
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adViewNew = new AdView(activity);
        adViewNew.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adViewNew.setAdUnitId(str);
        // Same object as adViewNew, held in a local that the listener captures, so the callback
        // keeps this call's view even after a later call reassigns the static field.
        BaseAdView ad = adViewNew;
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        ad.loadAd(adRequest);
        adViewNew.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
                adContainerView.setVisibility(View.VISIBLE);
                // onAdLoaded can fire again on the same view, and a view with a parent cannot be
                // added a second time.
                if (ad.getParent() == null) {
                    adContainerView.addView(ad);
                }
            }
        });
    }

    /**
     * Same flow as showBannerAds, but the request carries the AdMob network extras bundle built
     * here.
     */
    public static void showCollapsibleBannerAds(Activity activity, FrameLayout adContainerView, ShimmerFrameLayout shimmerFrameLayout, String str) {
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        Bundle extras = new Bundle();
        // This key and value go out with the request through addNetworkExtrasBundle below.
        // showBannerAds builds the same request without them.
        extras.putString("collapsible", "bottom");
        adViewNew = new AdView(activity);
        adViewNew.setAdUnitId(str);
        // Empties the container and attaches the view before it loads, so the view already has a
        // parent and is measured inside the container.
        adContainerView.removeAllViews();
        adContainerView.addView(adViewNew);
        // getCurrentWindowMetrics exists only from API 30 (R); getAdSize suppresses the NewApi
        // lint, so this check is what keeps it from running on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adSize = getAdSize(activity, adContainerView);
        } else {
            adSize = getFullAdSize(activity, adContainerView);
        }
        adViewNew.setAdSize(adSize);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        AdRequest adRequest = builder.build();
        adViewNew.loadAd(adRequest);
        // The parameters are not declared final here, so these final copies let the anonymous
        // listener capture them.
        final FrameLayout frameLayout = adContainerView;
        final ShimmerFrameLayout shimmerFrameLayout1 = shimmerFrameLayout;
        adViewNew.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                shimmerFrameLayout1.setVisibility(View.GONE);
                shimmerFrameLayout1.stopShimmer();
                frameLayout.setVisibility(View.VISIBLE);
                // The ad view was already attached above; adding it twice would throw
                if (adViewNew.getParent() == null) {
                    frameLayout.addView(adViewNew);
                }
            }
        });
    }

    /**
     * Anchored adaptive banner sized to the container width, with no network extras.
     */
    public static void showBannerAds(Activity activity, final FrameLayout adContainerView, final ShimmerFrameLayout shimmerFrameLayout, String str) {
        OnInitializationCompleteListener mInitializationCompleteCallback = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        };
        MobileAds.initialize(activity, mInitializationCompleteCallback);
        adViewNew = new AdView(activity);
        adViewNew.setAdUnitId(str);
        adContainerView.removeAllViews();
        adContainerView.addView(adViewNew);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adSize = getAdSize(activity, adContainerView);
        } else {
            adSize = getFullAdSize(activity, adContainerView);
        }
        adViewNew.setAdSize(adSize);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adViewNew.loadAd(adRequest);
        adViewNew.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
                adContainerView.setVisibility(View.VISIBLE);
                // The ad view was already attached above; adding it twice would throw
                if (adViewNew.getParent() == null) {
                    adContainerView.addView(adViewNew);
                }
            }
        });
    }

    /**
     * Converts the container width to dp for an anchored adaptive banner, e.g. width 0 on a 1080
     * px window at density 2.75 gives 1080 / 2.75 = 392.7, truncated to 392 dp.
     */
    @SuppressLint({"NewApi", "VisibleForTests"})
    private static AdSize getAdSize(Activity activity, FrameLayout adContainerView) {
        WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
        Rect rect = windowMetrics.getBounds();
        float adWidthPixels = adContainerView.getWidth();
        // getWidth() is 0 until the container has been laid out, so the full window bounds width
        // is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = rect.width();
        }
        // The cast truncates, so the width never rounds up past the available space.
        int adWidth = (int) (adWidthPixels / activity.getResources().getDisplayMetrics().density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, adWidth);
    }

    /**
     * Pre-API-30 path for the same calculation, reading width and density from the default
     * display's metrics.
     */
    private static AdSize getFullAdSize(Activity activity, FrameLayout adContainerView) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // Same fallback as getAdSize when the container is not laid out yet, here using the
        // display's widthPixels.
        if (adWidthPixels == 0) {
            adWidthPixels = displayMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, adWidth);
    }

    /**
     * rel_native is the wrapper that becomes visible; the ad layout itself is inflated into
     * container.
     */
    public static void showNativeAds(Activity activity, final RelativeLayout rel_native, final ViewGroup container, final ShimmerFrameLayout shimmerFrameLayout, String str) {
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdLoader.Builder builder = new AdLoader.Builder(activity, str);
        NativeAd.OnNativeAdLoadedListener loadedListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // The previously kept ad is destroyed before the reference moves to the new one, so
                // at most one ad is held.
                if (nativeAdex != null) {
                    nativeAdex.destroy();
                }
                nativeAdex = unifiedNativeAd;
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
                rel_native.setVisibility(View.VISIBLE);
                // Runs on every successful load, so each new ad replaces the layout in container.
                displayNativeAd(activity, unifiedNativeAd,
                        container);
            }
        };
        builder.forNativeAd(loadedListener);
        VideoOptions.Builder aVar = new VideoOptions.Builder();
        // Video assets in the native ad play with sound from the start.
        aVar.setStartMuted(false);
        VideoOptions build = aVar.build();
        // Native ad options carrying the video options built above
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(build).build());
        // Only calls super, so on a failed load the shimmer keeps running and rel_native stays
        // hidden if it was.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }
        };
        builder.withAdListener(adListener);
        AdLoader adLoader = builder.build();
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Inflates a fresh ad layout on each call and binds every asset; a null optional asset hides
     * its view: INVISIBLE, which keeps its space, for text, button and rating, GONE for the icon.
     */
    private static void populateUnifiedNativeAdView(Activity activity, NativeAd nativeAd, ViewGroup container) {

        LayoutInflater inflater = LayoutInflater.from(activity);

        View adView = inflater.inflate(R.layout.adsdisp_native_bigview, null);

        // Clearing first leaves exactly one ad layout in the container.
        container.removeAllViews();
        container.addView(adView);

        NativeAdView adView1 = adView.findViewById(R.id.uadview);

        MediaView mediaView = adView1.findViewById(R.id.ad_media);
        // Each asset view is registered with the NativeAdView before setNativeAd runs, so the SDK
        // knows which views belong to the ad.
        adView1.setMediaView(mediaView);

        adView1.setHeadlineView(adView1.findViewById(R.id.ad_headline));
        adView1.setBodyView(adView1.findViewById(R.id.ad_body));
        adView1.setCallToActionView(adView1.findViewById(R.id.ad_call_to_action));
        adView1.setIconView(adView1.findViewById(R.id.ad_app_icon));
        adView1.setPriceView(adView1.findViewById(R.id.ad_price));
        adView1.setStarRatingView(adView1.findViewById(R.id.ad_stars));
        adView1.setStoreView(adView1.findViewById(R.id.ad_store));
        adView1.setAdvertiserView(adView1.findViewById(R.id.ad_advertiser));


        ((TextView) adView1.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView1.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView1.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView1.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView1.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView1.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView1.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView1.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView1.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView1.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView1.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView1.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView1.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView1.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView1.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Lifecycle callbacks are attached only when there is video; onVideoEnd only calls super.
        final VideoController videoController = nativeAd.getMediaContent().getVideoController();
        // Lifecycle callbacks are only attached when the ad has video content
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

        // Done last, after every asset view is registered and filled.
        adView1.setNativeAd(nativeAd);
    }

    /**
     * Renders a native ad into a template view with a transparent background; strType is forwarded
     * unchanged to setNativeAd. No failure listener is set, so on a failed load the shimmer stays
     * and the template keeps its visibility.
     */
    public static void showNativeTemplateAds(Activity activity, final String strType, final AdsDisp_TemplateView template, final ShimmerFrameLayout shimmerFrameLayout, String str) {

        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        if (activity == null) {
            throw new NullPointerException("context cannot be null");
        }
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(activity, str);

        adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    // ColorDrawable(0) is ARGB 0, fully transparent, so the template's main
                    // background shows whatever lies behind it.
                    NativeAdStyles styles = new NativeAdStyles.Builder().withMainBackgroundColor(new ColorDrawable(0)).build();
                    template.setStyles(styles);
                    template.setNativeAd(unifiedNativeAd, strType);
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmer();
                    template.setVisibility(View.VISIBLE);
                }
            });

        AdLoader adLoader = adLoaderBuilder.build();

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Public entry point for binding an already loaded native ad into container; it delegates
     * directly.
     */
    public static void displayNativeAd(Activity activity, NativeAd nativeAd, ViewGroup container) {
        populateUnifiedNativeAdView(activity, nativeAd, container);
    }
}
