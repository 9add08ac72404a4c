// Stand-in for Firebase Crashlytics (not served): whether crash data collection is on, from the saved setting, else the manifest, else on.
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

public class DataCollectionArbiter {
    private static final String KEY = "firebase_crashlytics_collection_enabled";

    public final FirebaseApp firebaseApp;
    public final SharedPreferences sharedPreferences;
    public final Object taskLock = new Object();
    public TaskCompletionSource<Void> dataCollectionEnabledTask = new TaskCompletionSource<>();
    public boolean taskResolved;
    public boolean setInManifest;
    public Boolean crashlyticsDataCollectionEnabled;

    public DataCollectionArbiter(FirebaseApp app) {
        this.firebaseApp = app;
        this.sharedPreferences = app.applicationContext.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
        if (sharedPreferences.contains(KEY)) {
            crashlyticsDataCollectionEnabled = sharedPreferences.getBoolean(KEY, true);
        } else {
            crashlyticsDataCollectionEnabled = readCrashlyticsDataCollectionEnabledFromManifest(app.applicationContext);
            setInManifest = crashlyticsDataCollectionEnabled != null;
        }
        if (isAutomaticDataCollectionEnabled()) {
            dataCollectionEnabledTask.trySetResult(null);
            taskResolved = true;
        }
    }

    /** The manifest's meta-data value, or null when it has none. */
    public Boolean readCrashlyticsDataCollectionEnabledFromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(KEY)) {
                return info.metaData.getBoolean(KEY);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    public synchronized boolean isAutomaticDataCollectionEnabled() {
        // With no saved or manifest setting, this stub counts collection as on, where Crashlytics
        // falls back to the FirebaseApp's own data-collection default.
        return crashlyticsDataCollectionEnabled == null || crashlyticsDataCollectionEnabled;
    }
}
