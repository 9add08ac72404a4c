/*
 * Holds the style for a native ad template and is built with Builder. Only a background colour is
 * kept, and it stays null unless withMainBackgroundColor is called.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder;

import android.graphics.drawable.ColorDrawable;

/** How AdsDisp_TemplateView draws a native ad: its background. */
public class NativeAdStyles {
    private ColorDrawable mainBackgroundColor;

    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public static class Builder {
        /**
         * build returns this same instance, so calls on the builder after build still change the
         * built styles.
         */
        private final NativeAdStyles styles = new NativeAdStyles();

        public Builder withMainBackgroundColor(ColorDrawable color) {
            styles.mainBackgroundColor = color;
            return this;
        }

        public NativeAdStyles build() {
            return styles;
        }
    }
}
