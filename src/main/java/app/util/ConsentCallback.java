package app.util;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.Activity_ShortReel_AppSplash;
import com.google.android.ump.FormError;

/** Hands the end of consent gathering, with its error if any, back to the splash. */
public final class ConsentCallback {
    private final Activity_ShortReel_AppSplash splash;

    public ConsentCallback(Activity_ShortReel_AppSplash splash) {
        this.splash = splash;
    }

    public void consentGatheringComplete(FormError formError) {
        Activity_ShortReel_AppSplash.handleConsentResult(splash, formError);
    }
}
