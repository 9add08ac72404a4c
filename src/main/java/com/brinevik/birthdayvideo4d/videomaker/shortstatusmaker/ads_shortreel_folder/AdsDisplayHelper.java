package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.util.ad5;
import app.util.ap3;
import app.util.cv0;
import app.util.d46;
import app.util.e3;
import app.util.ee;
import app.util.fs5;
import app.util.g3;
import app.util.gg5;
import app.util.h51;
import app.util.j13;
import app.util.l3;
import app.util.lb2;
import app.util.ms3;
import app.util.n3;
import app.util.o3;
import app.util.og3;
import app.util.pp3;
import app.util.q04;
import app.util.vo0;
import app.util.w93;
import app.util.xa1;
import app.util.xa2;
import app.util.xg5;
import app.util.z73;
import app.util.zg3;

/**
 * All state is static and shared by every caller. Each banner call replaces adViewNew and adSize,
 * and nativeAdex keeps only the latest ad from showNativeAds.
 */
public final class AdsDisplayHelper {
    public static h51 nativeAdex;
    static o3 adViewNew;
    static n3 adSize;

    public static void showGoogleRectBannerAd(Activity activity, final FrameLayout adContainerView, final ShimmerFrameLayout shimmerFrameLayout, String str) {
        MobileAds.a(activity, new xa1() {
            @Override
            public void onInitializationComplete(vo0 vo0Var) {
            }
        });
        adViewNew = new o3(activity);
        adViewNew.setAdSize(n3.j);
        adViewNew.setAdUnitId(str);
        ee ad = adViewNew;
        l3.a builder = new l3.a();
        l3 adRequest = new l3(builder);
        ad.a(adRequest);
        adViewNew.setAdListener(new e3() {
            @Override
            public void onAdLoaded() {
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.c();
                adContainerView.setVisibility(View.VISIBLE);
                // Unlike the other banner methods, this one does not clear the container and
                // attaches the view only after a load succeeds.
                adContainerView.addView(adViewNew);
            }
        });
    }

    public static void showCollapsibleBannerAds(Activity activity, FrameLayout adContainerView, ShimmerFrameLayout shimmerFrameLayout, String str) {
        MobileAds.a(activity, new xa1() {
            @Override
            public void onInitializationComplete(vo0 vo0Var) {
            }
        });
        Bundle extras = new Bundle();
        // This key and value go out with the request through builder.a(extras) below.
        // showBannerAds builds the same request without them.
        extras.putString("collapsible", "bottom");
        adViewNew = new o3(activity);
        adViewNew.setAdUnitId(str);
        // The container is emptied and the view attached before sizing, so the width that
        // getAdSize or getFullAdSize reads belongs to this container.
        adContainerView.removeAllViews();
        adContainerView.addView(adViewNew);
        // getCurrentWindowMetrics exists only from API 30, so older releases take the Display
        // metrics path.
        if (Build.VERSION.SDK_INT >= 30) {
            adSize = getAdSize(activity, adContainerView);
        } else {
            adSize = getFullAdSize(activity, adContainerView);
        }
        adViewNew.setAdSize(adSize);
        l3.a builder = new l3.a();
        builder.a(extras);
        l3 adRequest = new l3(builder);
        adViewNew.a(adRequest);
        final FrameLayout frameLayout = adContainerView;
        final ShimmerFrameLayout shimmerFrameLayout1 = shimmerFrameLayout;
        adViewNew.setAdListener(new e3() {
            @Override
            public void onAdLoaded() {
                shimmerFrameLayout1.setVisibility(View.GONE);
                shimmerFrameLayout1.c();
                frameLayout.setVisibility(View.VISIBLE);
                // The ad view was already attached above; adding it twice would throw
                if (adViewNew.getParent() == null) {
                    frameLayout.addView(adViewNew);
                }
            }
        });
    }

    public static void showBannerAds(Activity activity, final FrameLayout adContainerView, final ShimmerFrameLayout shimmerFrameLayout, String str) {
        xa1 mInitializationCompleteCallback = new xa1() {
            @Override
            public void onInitializationComplete(vo0 vo0Var) {
            }
        };
        MobileAds.a(activity, mInitializationCompleteCallback);
        adViewNew = new o3(activity);
        adViewNew.setAdUnitId(str);
        adContainerView.removeAllViews();
        adContainerView.addView(adViewNew);
        if (Build.VERSION.SDK_INT >= 30) {
            adSize = getAdSize(activity, adContainerView);
        } else {
            adSize = getFullAdSize(activity, adContainerView);
        }
        adViewNew.setAdSize(adSize);
        l3.a builder = new l3.a();
        l3 adRequest = new l3(builder);
        adViewNew.a(adRequest);
        adViewNew.setAdListener(new e3() {
            @Override
            public void onAdLoaded() {
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.c();
                adContainerView.setVisibility(View.VISIBLE);
                // The ad view was already attached above; adding it twice would throw
                if (adViewNew.getParent() == null) {
                    adContainerView.addView(adViewNew);
                }
            }
        });
    }

    /**
     * NewApi is suppressed because callers reach this only on API 30 or higher.
     */
    @SuppressLint({"NewApi", "VisibleForTests"})
    private static n3 getAdSize(Activity activity, FrameLayout adContainerView) {
        WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
        Rect rect = windowMetrics.getBounds();
        // A container that has not been laid out yet reports width 0, so the window width stands
        // in.
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = rect.width();
        }
        // This converts pixels to dp and truncates, so 1080 px at density 2.75 gives 392.
        int adWidth = (int) (adWidthPixels / activity.getResources().getDisplayMetrics().density);
        n3 strKeysInterAll = n3.a(adWidth, activity);
        return strKeysInterAll;
    }

    private static n3 getFullAdSize(Activity activity, FrameLayout adContainerView) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Despite its name, widthPixels holds the density and is the divisor below.
        float widthPixels = displayMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = displayMetrics.widthPixels;
        }
        // For example, 720 px at density 2.0 gives 360.
        int adWidth = (int) (adWidthPixels / widthPixels);
        n3 adSizeTemp = n3.a(adWidth, activity);
        return adSizeTemp;
    }

    public static void showNativeAds(Activity activity, final RelativeLayout rel_native, final ViewGroup container, final ShimmerFrameLayout shimmerFrameLayout, String str) {
        MobileAds.a(activity, new xa1() {
            @Override
            public void onInitializationComplete(vo0 vo0Var) {
            }
        });
        g3.a builder = new g3.a(activity, str);
        h51.b loadedListener = new h51.b() {
            @Override
            public void onNativeAdLoaded(h51 unifiedNativeAd) {
                // The previously kept ad gets a() before the reference moves to the new one, so at
                // most one ad is held.
                if (nativeAdex != null) {
                    nativeAdex.a();
                }
                nativeAdex = unifiedNativeAd;
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.c();
                rel_native.setVisibility(View.VISIBLE);
                displayNativeAd(activity, unifiedNativeAd,
                        container);
            }
        };
        try {
            // Each RemoteException in this setup is logged through q04.g and skipped. The loader
            // is still built and the request is still sent.
            builder.b.G1(new ms3(loadedListener));
        } catch (RemoteException e) {
            q04.g(5);
        }
        lb2.a aVar = new lb2.a();
        aVar.a = false;
        lb2 build = new lb2(aVar);
        try {
            // Native ad options carrying the video options built above
            builder.b.q2(new og3(4, false, -1, false, 1, new fs5(build), false, 0, 0, false, 1 - 1));
        } catch (RemoteException e) {
            q04.g(5);
        }
        // A failure reaches only super, so the shimmer keeps running and rel_native keeps its
        // previous visibility.
        e3 adListener = new e3() {
            @Override
            public void onAdFailedToLoad(cv0 adError) {
                super.onAdFailedToLoad(adError);
            }
        };
        try {
            builder.b.X0(new d46(adListener));
        } catch (RemoteException e) {
            q04.g(5);
        }
        g3 adLoader = builder.a();
        l3.a adRequestBuilder = new l3.a();
        l3 adRequest = new l3(adRequestBuilder);
        adLoader.a(adRequest);
    }

    private static void populateUnifiedNativeAdView(Activity activity, h51 nativeAd, ViewGroup container) {

        LayoutInflater inflater = LayoutInflater.from(activity);

        // With a null root, the layout params declared on the layout's root are not applied.
        View adView = inflater.inflate(R.layout.adsdisp_native_bigview, null);

        // The container holds only one native ad view at a time.
        container.removeAllViews();
        container.addView(adView);

        // The layout must contain every id below, with the types cast to later (TextView, Button,
        // ImageView, RatingBar). If one is missing, the setVisibility calls throw
        // NullPointerException.
        NativeAdView adView1 = adView.findViewById(R.id.uadview);

        MediaView mediaView = adView1.findViewById(R.id.ad_media);
        adView1.setMediaView(mediaView);

        adView1.setHeadlineView(adView1.findViewById(R.id.ad_headline));
        adView1.setBodyView(adView1.findViewById(R.id.ad_body));
        adView1.setCallToActionView(adView1.findViewById(R.id.ad_call_to_action));
        adView1.setIconView(adView1.findViewById(R.id.ad_app_icon));
        adView1.setPriceView(adView1.findViewById(R.id.ad_price));
        adView1.setStarRatingView(adView1.findViewById(R.id.ad_stars));
        adView1.setStoreView(adView1.findViewById(R.id.ad_store));
        adView1.setAdvertiserView(adView1.findViewById(R.id.ad_advertiser));


        ((TextView) adView1.getHeadlineView()).setText(nativeAd.e());
        // Missing text assets are set INVISIBLE so they keep their space. Only the icon collapses
        // with GONE.
        if (nativeAd.c() == null) {
            adView1.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getBodyView()).setText(nativeAd.c());
        }

        if (nativeAd.d() == null) {
            adView1.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView1.getCallToActionView()).setText(nativeAd.d());
        }

        if (nativeAd.f() == null) {
            adView1.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView1.getIconView()).setImageDrawable(nativeAd.f().b);
            adView1.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.h() == null) {
            adView1.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getPriceView()).setText(nativeAd.h());
        }

        if (nativeAd.k() == null) {
            adView1.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getStoreView()).setText(nativeAd.k());
        }

        if (nativeAd.j() == null) {
            adView1.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView1.getStarRatingView()).setRating(nativeAd.j().floatValue());
            adView1.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.b() == null) {
            adView1.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView1.getAdvertiserView()).setText(nativeAd.b());
            adView1.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        ad5 vc = nativeAd.g();
        final xa2 videoController = vc.b;
        final zg3 mediaContent = vc.a;
        try {
            // A RemoteException while reading the media content is logged and rendering continues.
            if (mediaContent.e() != null) {
                videoController.b(mediaContent.e());
            }
        } catch (RemoteException e) {
            q04.g(6);
        }
        // Lifecycle callbacks are only attached when the ad has video content
        boolean hasVideoContent = false;
        // videoController.b is read while holding videoController.a.
        synchronized (videoController.a) {
            if (videoController.b != null) {
                hasVideoContent = true;
            }
        }
        if (hasVideoContent) {
            videoController.a(new xa2.a() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

        // This call comes last, after every asset view is registered and filled.
        adView1.setNativeAd(nativeAd);
    }

    public static void showNativeTemplateAds(Activity activity, final String strType, final AdsDisp_TemplateView template, final ShimmerFrameLayout shimmerFrameLayout, String str) {

        MobileAds.a(activity, new xa1() {
            @Override
            public void onInitializationComplete(vo0 vo0Var) {
            }
        });

        if (activity == null) {
            throw new NullPointerException("context cannot be null");
        }
        z73 apiClient = w93.f.b;
        ap3 adapterCreator = new ap3();
        j13 loaderBuilderTask = new j13(apiClient, activity, str, adapterCreator);
        // The cast requires d to return a pp3. Any other type throws ClassCastException here.
        pp3 adLoaderBuilder = (pp3) loaderBuilderTask.d(activity, false);

        try {
            adLoaderBuilder.G1(new ms3(new h51.b() {
                @Override
                public void onNativeAdLoaded(h51 unifiedNativeAd) {
                    // ColorDrawable(0) is fully transparent, so the template draws no background
                    // of its own.
                    NativeAdStyles styles = new NativeAdStyles.Builder().withMainBackgroundColor(new ColorDrawable(0)).build();
                    template.setStyles(styles);
                    template.setNativeAd(unifiedNativeAd, strType);
                    shimmerFrameLayout.setVisibility(View.GONE);
                    shimmerFrameLayout.c();
                    template.setVisibility(View.VISIBLE);
                }
            }));
        } catch (RemoteException e) {
            q04.g(5);
        }

        g3 adLoader;
        try {
            // If building the loader fails, a loader over gg5 and xg5 takes its place, so adLoader
            // is never null at the request below.
            adLoader = new g3(activity, adLoaderBuilder.d());
        } catch (RemoteException e) {
            q04.g(6);
            xg5 fallbackLoader = new xg5();
            adLoader = new g3(activity, new gg5(fallbackLoader));
        }

        l3.a builder = new l3.a();
        l3 adRequest = new l3(builder);
        adLoader.a(adRequest);
    }

    /**
     * This is the public entry point for rendering, and showNativeAds also renders through it.
     */
    public static void displayNativeAd(Activity activity, h51 nativeAd, ViewGroup container) {
        populateUnifiedNativeAdView(activity, nativeAd, container);
    }
}
