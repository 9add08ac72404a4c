/*
 * Shows a non-cancelable rating dialog built from a layout and keeps its views in static fields so
 * the listeners can reach them. Moving the stars swaps the emoji, title, tip and button text for
 * that star count. The rate button sends a five-star rating to the store listing and one to four
 * stars to an email draft, while the cancel row only dismisses. Dismissing the current dialog
 * clears every static field, and both listeners check for null so they do nothing after that.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.AppConstants;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;

import app.util.RtlUtils;

/**
 * Holds the views of the most recently shown dialog in static fields until it is dismissed. Each
 * call to showRateDialog replaces all of them, so the listeners always act on the latest dialog.
 */
public final class RateDialog {
    private static RatingBar ratingBar;
    private static ImageView rate_emoji;
    private static TextView rate_result_tip;
    private static TextView rate_result_title;
    private static LinearLayout lin_cancel;
    private static TextView lib_rate_button;
    static Dialog dialog;
    static AlertDialog.Builder alert;

    /**
     * Returns null until showRateDialog has run, and again once that dialog is dismissed.
     */
    public static RatingBar getRatingBar() {
        return ratingBar;
    }

    /**
     * Simply delegates to showRateDialog, so each call builds and shows a fresh dialog.
     */
    public static void rateNow(Context context) {
        showRateDialog(context);
    }


    public static void showRateDialog(final Context mContext) {
        alert = new AlertDialog.Builder(mContext);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(mContext);
        View view = layoutInflaterAndroid.inflate(R.layout.dailog_shortreel_ratingstar, null);
        alert.setView(view);
        // Back presses and outside touches do not close the dialog, so it ends only through the
        // cancel row or the rate button.
        alert.setCancelable(false);
        dialog = alert.create();
        dialog.setOnDismissListener(d -> {
            // The identity check keeps a dismissal of an older dialog, shown before the current
            // one, from clearing the current dialog's fields.
            if (dialog == d) {
                dialog = null;
                alert = null;
                ratingBar = null;
                rate_emoji = null;
                rate_result_tip = null;
                rate_result_title = null;
                lin_cancel = null;
                lib_rate_button = null;
            }
        });
        // On Android 8.0 and later the decor view's direction follows RtlUtils.isRTL() rather than
        // the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        // A color of 0 is fully transparent in ARGB, so only the inflated layout's own background
        // is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        rate_result_title = view.findViewById(R.id.rate_result_title);
        rate_result_tip = view.findViewById(R.id.rate_result_tip);
        lib_rate_button = view.findViewById(R.id.lib_rate_button);
        ratingBar = view.findViewById(R.id.rtb);
        rate_emoji = view.findViewById(R.id.rate_emoji);
        lin_cancel = view.findViewById(R.id.lin_cancel);
        // The views must be bound before these listeners are set, because both rely on the static
        // fields being non-null.
        lib_rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating of 5 opens the store listing, and 1 to 4 opens an email. With a rating
                // of 0, or once the latest dialog is dismissed, the tap does nothing.
                if (RateDialog.getRatingBar() == null) {
                    return;
                }
                if (RateDialog.getRatingBar().getRating() >= 5) {

                    final String appPackageName = mContext.getPackageName();
                    try {

                        // The market scheme is handled by an installed store app; if none can
                        // handle it, the catch opens the same listing as a web page.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName));
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {

                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        mContext.startActivity(intent);
                    }
                    // Dismissing here runs the dismiss listener, which clears the static fields;
                    // the click has already read the rating, so nothing is lost.
                    if (RateDialog.dialog != null && RateDialog.dialog.isShowing()) {
                        RateDialog.dialog.dismiss();
                    }
                } else if (RateDialog.getRatingBar().getRating() > 0) {
                    // For one to four stars the dialog is closed before the email app is launched.
                    if (RateDialog.dialog != null && RateDialog.dialog.isShowing()) {
                        RateDialog.dialog.dismiss();
                    }


                    // If no app handles mailto, the exception is swallowed and the user just sees
                    // the dialog gone.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mailto:"+ AppConstants.EMAIL));
                    intent.putExtra("android.intent.extra.SUBJECT", "your_subject");
                    intent.putExtra("android.intent.extra.TEXT", "your_text");
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }


                }
            }
        });
        // Only dismisses, and the dismiss listener then clears the static state.
        lin_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RateDialog.dialog != null && RateDialog.dialog.isShowing()) {
                    RateDialog.dialog.dismiss();
                }
            }
        });

        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            // After dismissal the fields are null, so a late rating change stops here.
            if (rate_result_title == null) {
                return;
            }
            // getRating returns a float, so String.valueOf gives text such as "3.0". A rating of 0
            // gives "0.0" and a half-step value such as "2.5" gives "2.5"; neither matches a case,
            // so i stays -1.
            String value =String.valueOf(ratingBar1.getRating());
            int i = -1;
            TextView tV;
            int v;
            switch (value)
            {
                case "1.0":
                    i = 0;
                    break;
                case "2.0":
                    i = 1;
                    break;
                case "3.0":
                    i = 2;
                    break;
                case "4.0":
                    i = 3;
                    break;
                case "5.0":
                    i = 4;
                    break;
            }
            // Index i from 0 to 4 picks emojis rating_star_2 to rating_star_6. For example 3 stars
            // gives "3.0", then i = 2, then rating_star_4 with the "oh no" title.
            switch (i)
            {
                case 4:
                    rate_result_title.setVisibility(View.VISIBLE);
                    lib_rate_button.setText(R.string.lib_rate_btn_rate);
                    rate_emoji.setImageResource(R.drawable.rating_star_6);
                    rate_result_title.setText(R.string.lib_rate_like_you);
                    tV = rate_result_tip;
                    v= R.string.lib_rate_thanks_feedback;
                    tV.setText(v);
                    // Five stars set their own thanks tip and return before the shared tip below.
                    return;
                case 3:
                    rate_result_title.setVisibility(View.VISIBLE);
                    lib_rate_button.setText(R.string.lib_rate_btn_rate);
                    rate_emoji.setImageResource(R.drawable.rating_star_5);
                    rate_result_title.setText(R.string.lib_rate_like_you);
                    break;
                case 2:
                    rate_result_title.setVisibility(View.VISIBLE);
                    lib_rate_button.setText(R.string.lib_rate_btn_rate);
                    rate_emoji.setImageResource(R.drawable.rating_star_4);
                    rate_result_title.setText(R.string.lib_rate_oh_no);
                    break;
                case 1:
                    rate_result_title.setVisibility(View.VISIBLE);
                    lib_rate_button.setText(R.string.lib_rate_btn_rate);
                    rate_emoji.setImageResource(R.drawable.rating_star_3);
                    rate_result_title.setText(R.string.lib_rate_oh_no);
                    break;
                case 0:
                    rate_result_title.setVisibility(View.VISIBLE);
                    lib_rate_button.setText(R.string.lib_rate_btn_rate);
                    rate_emoji.setImageResource(R.drawable.rating_star_2);
                    rate_result_title.setText(R.string.lib_rate_oh_no);
                    break;
                // Reached with i = -1, for a zero or fractional rating: the title is hidden and
                // the first emoji and main tip are shown.
                default:
                    rate_result_title.setVisibility(View.GONE);
                    lib_rate_button.setText(R.string.lib_rate_btn_rate);
                    rate_emoji.setImageResource(R.drawable.rating_star_1);
                    rate_result_title.setText(R.string.lib_rate_dialog_tip);
                    tV = rate_result_tip;
                    v= R.string.lib_rate_main;
                    tV.setText(v);
                    return;
            }
            // Only cases 0 to 3 break out to here, so one to four stars all share the
            // leave-feedback tip.
            rate_result_tip.setText(R.string.lib_rate_leave_feedback);
        });


        // Shown only after every view and listener is set up, so the first rating change already
        // finds the fields filled in.
        dialog.show();


    }



}
