// Stand-in for OneSignal push (not served): keeps the settings it is given and records and sends nothing.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    private static Context appContext;
    private static String appId;

    private OneSignal() {
    }

    public static void setLogLevel(int logCatLevel, int visualLevel) {
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
    }

    public static void disablePush(boolean disable) {
    }

    public static void setLocationShared(boolean enable) {
    }
}
