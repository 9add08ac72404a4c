/*
 * Wraps the UMP ConsentInformation of the first context given to getInstance in one shared
 * instance. gatherConsent first requests a consent info update. On success, it lets UMP load and
 * show the form if one is required, and passes the dismissal's FormError to the callback. On
 * failure, it passes the update error to the callback directly. canRequestAds and
 * isPrivacyOptionsRequired read the state that the latest update left.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's ad consent with the User Messaging Platform: it updates the consent
 * information, shows the consent form when one is required and then tells the callback.
 */
public final class ConsentManager {
    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    /**
     * Only the ConsentInformation is kept, not the context itself.
     */
    private ConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances. Once the
     * instance exists, the context passed to a later call is ignored.
     */
    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public void gatherConsent(final Activity activity, final ConsentCallback callback) {
        // Default parameters: no debug geography and no under-age tag are set.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // This listener is where the path ends on success, so the callback hears
                        // about the result only after any required form has been dealt with.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new com.google.android.ump.ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                callback.consentGatheringComplete(formError);
                            }
                        });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // The splash gets the update error through the same method as the form
                        // result, so it must handle both cases there.
                        callback.consentGatheringComplete(formError);
                    }
                });
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        // Only REQUIRED gives true, so NOT_REQUIRED and UNKNOWN, such as before any update, both
        // give false.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
