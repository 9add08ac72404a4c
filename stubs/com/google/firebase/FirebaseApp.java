// Stand-in for Firebase (not served): the default app, started by FirebaseInitProvider; it hands out the stand-in Crashlytics, which records nothing.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    public final Context applicationContext;
    private FirebaseCrashlytics crashlytics;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            Context app = context.getApplicationContext();
            defaultApp = new FirebaseApp(app != null ? app : context);
        }
        return defaultApp;
    }

    /**
     * The default app. Where the provider did not run (a test host that starts no providers), it
     * is started here from the process's application.
     */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    return initializeApp(app);
                }
            } catch (ReflectiveOperationException ignored) {
            }
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    /** The app's component of the given type; null if it has none. */
    public synchronized <T> T get(Class<T> type) {
        if (type == FirebaseCrashlytics.class) {
            if (crashlytics == null) {
                crashlytics = new FirebaseCrashlytics(this);
            }
            return type.cast(crashlytics);
        }
        return null;
    }

    public void checkNotDeleted() {
    }
}
