/*
 * Holds app-wide public static values: bitmaps shared across screens and strings for isActive_Ads,
 * the privacy policy, the store page and the support contact. An instance only keeps the Activity
 * it was given.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.Activity;
import android.graphics.Bitmap;

public final class AppConstants {

    Activity activity;
    public static Bitmap add_text,add_photo_frame,add_cake_frame,add_greeting_card,save_image,single_image_crop;
    public static String isActive_Ads = "birreel_adsfree";
    public static String PRIVACY_POLICY = "https://apps.example/privacy-policy.html";
    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Example%20Developer&hl=en";
    public static String EMAIL = "support@apps.example";

    public AppConstants(Activity activity) {
        this.activity = activity;
    }
}
