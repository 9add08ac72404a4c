/*
 * Builds a native ad view in code each time an ad is given, and makes it the only child of this
 * frame. setNativeAd lays out a vertical column. Its first row holds the optional icon, then the
 * headline stretched over the free width, then the optional call-to-action button. The body text
 * goes below the row only for the large type. Each view that is added is also registered with the
 * NativeAdView before the ad is bound. setStyles only sets the frame's background, so it works the
 * same before or after an ad is set.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Shows a native ad in a small (icon, headline, button in a row) or large (with the body text
 * below) template, on the background that the styles give.
 */
public class AdsDisp_TemplateView extends FrameLayout {

    public AdsDisp_TemplateView(Context context) {
        super(context);
    }

    public AdsDisp_TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null background colour leaves the current background as it is.
     */
    public void setStyles(NativeAdStyles styles) {
        if (styles.getMainBackgroundColor() != null) {
            setBackground(styles.getMainBackgroundColor());
        }
    }

    /** Fills the template from the ad; type is "SMALL" or "LARGE". */
    public void setNativeAd(NativeAd nativeAd, String type) {
        Context context = getContext();
        NativeAdView adView = new NativeAdView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(row);

        ImageView icon = new ImageView(context);
        // The icon is optional: without one, the row starts with the headline and no icon view is
        // registered.
        if (nativeAd.getIcon() != null) {
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            row.addView(icon);
            adView.setIconView(icon);
        }
        TextView headline = new TextView(context);
        headline.setText(nativeAd.getHeadline());
        // Width 0 with weight 1 gives the headline only the space the icon and button leave, so a
        // long headline wraps instead of pushing the button out of the row.
        row.addView(headline, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        adView.setHeadlineView(headline);
        if (nativeAd.getCallToAction() != null) {
            Button action = new Button(context);
            action.setText(nativeAd.getCallToAction());
            row.addView(action);
            adView.setCallToActionView(action);
        }
        // Any type other than LARGE, ignoring case, gives the small layout; a null type does too.
        if ("LARGE".equalsIgnoreCase(type) && nativeAd.getBody() != null) {
            TextView body = new TextView(context);
            body.setText(nativeAd.getBody());
            column.addView(body);
            adView.setBodyView(body);
        }
        adView.addView(column);
        // All asset views are registered and placed in the column before the ad is bound.
        adView.setNativeAd(nativeAd);
        // The previous ad view is removed first, so repeated calls leave one ad shown.
        removeAllViews();
        addView(adView);
    }
}
