/*
 * Loads one app-open ad ahead of time and shows it when the app returns to the foreground.
 * Lifecycle callbacks keep a set of started activities. When the last of them stops, and not for a
 * configuration change, the app counts as in the background, and the next activity start tries to
 * show the ad. Showing also needs FileUtils.appopen to be true and no ad already on screen. If no
 * ad is loaded yet, a load starts instead and that return passes without an ad. A dismissed ad is
 * dropped and the next one is loaded.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.util.AdConfig;

/**
 * App-open ads: one is loaded ahead, and shown when the app comes back to the foreground (its last
 * started activity stopped, then one starts again) while FileUtils.appopen allows it (screens
 * clear the flag before they hand over to another app).
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Used for the ad unit id and for every ad load.
     */
    private final Context context;
    private AppOpenAd appOpenAd;
    /**
     * Set while a load is in flight, so a second load does not start before the first answers.
     */
    private boolean isLoading;
    /**
     * True from the moment the ad appears until it is dismissed, which blocks a second show.
     */
    private boolean isShowing;
    /** The activities started since this manager was made and not stopped yet. */
    private final Set<Activity> startedActivities = new HashSet<>();
    /**
     * Set when the last started activity stops, and cleared at the next return to the foreground.
     */
    private boolean inBackground;

    public AppOpenManager(Application application, Context context) {
        this.context = context;
        // Receives the lifecycle callbacks of every activity in the application from here on.
        application.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    private void loadAd() {
        String adUnitId = AdConfig.LoadAppOpenString(context);
        // Only one ad is held or loading at a time, and an empty ad unit id turns loading off.
        if (isLoading || appOpenAd != null || adUnitId.isEmpty()) {
            return;
        }
        isLoading = true;
        AppOpenAd.load(context, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                isLoading = false;
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves appOpenAd null; the next return to the foreground starts
                // another load.
                isLoading = false;
            }
        });
    }

    private void showAdIfAvailable(Activity activity) {
        if (isShowing || !FileUtils.appopen) {
            return;
        }
        // No ad yet: start a load, so that a later return can show one.
        if (appOpenAd == null) {
            loadAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The shown ad is dropped, so each loaded ad is shown at most once.
                appOpenAd = null;
                isShowing = false;
                loadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowing = true;
            }
        });
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Computed before the activity is added: the set must be empty and the app in the
        // background, so moving between activities in the foreground shows nothing.
        boolean returning = inBackground && startedActivities.isEmpty();
        startedActivities.add(activity);
        if (returning) {
            inBackground = false;
            showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // remove is false for an activity started before registration, so such an activity cannot
        // mark the background. A configuration change such as rotation stops and restarts the
        // activity but does not count as leaving.
        if (startedActivities.remove(activity) && startedActivities.isEmpty() && !activity.isChangingConfigurations()) {
            inBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
