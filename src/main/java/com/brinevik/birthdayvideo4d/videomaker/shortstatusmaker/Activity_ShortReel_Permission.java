/*
 * Lets the user opt into storage, camera and, on API 33 and above, notification access through
 * checkboxes, then go on to the main menu once every shown box's access is in place. Checkbox
 * states persist in the "givePermission" preferences. Ticking a box stores its flag and asks the
 * system for the matching permission with request code 101, 102 or 103. onRequestPermissionsResult
 * then reads the grant state back. A denial shows one shared dialog whose button opens the app's
 * settings page, and a grant enables Allow only when the other boxes' flags are also set.
 * Returning from settings re-requests the first box still ticked.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisp_TemplateView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.util.AdConfig;
import app.util.RtlUtils;

public class Activity_ShortReel_Permission extends AppCompatActivity {

    Button btnAllow;
    Context mContext;
    SharedPreferences pref;
    CheckBox storage_permission, camera_permission, notification_permission;
    /**
     * Single permission dialog built once in onCreate and reused by every denied-result branch, so
     * it is shown or dismissed rather than recreated.
     */
    AlertDialog alertDialog;
    /**
     * Inflated layout of alertDialog; result branches look up its dial_yes button here to attach
     * the settings action.
     */
    View promptsView;
    /**
     * Request code for the system settings screen, distinct from the 101 to 103 runtime-permission
     * codes, so onActivityResult can tell a return from settings apart.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    public AppPrefs prefs;
    LinearLayout lin_ads;
    /**
     * Read once in onCreate from default preferences; decides whether the native ad container is
     * shown.
     */
    boolean ads_flag;
    CardView card_notification;

    /**
     * Static entry points used by the checkbox listeners; each forwards to the private request
     * method for one permission.
     */
    public static void requestCameraPermission(Activity_ShortReel_Permission activity) {
        activity.checkCameraPermission();
    }

    /**
     * Request code 102 routes the result to the camera branch of onRequestPermissionsResult.
     */
    private void checkCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
    }
    /**
     * Reached from the notification checkbox, which onCreate shows only on API 33 and above, and
     * from the API 33+ branch of onActivityResult; its result arrives under code 103.
     */
    private void checkNotificationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 103);
    }
    private void checkStoragePermission() {
        // From API 33 storage reads are split into separate audio, image and video permissions;
        // older versions use the legacy read/write pair. Both go out under code 101, so the result
        // handler re-checks by version which set applies.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_AUDIO
                    ,Manifest.permission.READ_MEDIA_IMAGES
                    ,Manifest.permission.READ_MEDIA_VIDEO}, 101);
        }else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        }
    }
    public static void requestNotificationPermission(Activity_ShortReel_Permission activity) {
        activity.checkNotificationPermission();
    }
    public static void requestStoragePermission(Activity_ShortReel_Permission activity) {
        activity.checkStoragePermission();
    }

    private void setContentView() {
        // The saved state is restored before the listener is attached, so restoring a ticked box
        // does not fire a permission request on its own.
        storage_permission.setChecked(pref.getBoolean("storage_permission", false));
        storage_permission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking only clears the stored flag; no permission is withdrawn and no request
                // is made.
                if (isChecked) {
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putBoolean("storage_permission", true);
                    editor1.apply();
                    requestStoragePermission(Activity_ShortReel_Permission.this);

                } else {
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putBoolean("storage_permission", false);
                    editor1.apply();
                }
            }
        });
        camera_permission.setChecked(pref.getBoolean("camera_permission", false));
        camera_permission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putBoolean("camera_permission", true);
                    editor1.apply();
                    requestCameraPermission(Activity_ShortReel_Permission.this);
                } else {
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putBoolean("camera_permission", false);
                    editor1.apply();
                }
            }
        });

        notification_permission.setChecked(pref.getBoolean("notification_permission", false));
        notification_permission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putBoolean("notification_permission", true);
                    editor1.apply();
                    requestNotificationPermission(Activity_ShortReel_Permission.this);
                } else {
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.putBoolean("notification_permission", false);
                    editor1.apply();
                }
            }
        });

        // Allow starts disabled every time the screen is built, even if flags are saved; only a
        // granted permission result in onRequestPermissionsResult enables it.
        btnAllow = findViewById(R.id.btnAllow);
        btnAllow.setEnabled(false);
        btnAllow.setClickable(false);
        btnAllow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // CLEAR_TOP together with finish() removes this screen, so back from the main menu
                // does not return here.
                Intent intent = new Intent(Activity_ShortReel_Permission.this, Activity_ShortReel_MainMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        });
    }

    public void checkdrawPermission() {
        // Opens the system details page for this package so a denied permission can be granted by
        // hand; the return arrives in onActivityResult with REQUEST_CODE_ASK_PERMISSIONS.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);
    }

    /**
     * Returns false when there is no active network; a network still connecting already counts as
     * online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first ticked box, in the order storage, camera, notification, is re-requested.
        // For example, with storage and camera both ticked only storage is asked again, and camera
        // waits for a later return from settings.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                if (pref.getBoolean("storage_permission", false)) {
                    checkStoragePermission();
                } else if (pref.getBoolean("camera_permission", false)) {
                    checkCameraPermission();
                } else if (pref.getBoolean("notification_permission", false)) {
                    checkNotificationPermission();
                }
            }else{
                if (pref.getBoolean("storage_permission", false)) {
                    checkStoragePermission();
                } else if (pref.getBoolean("camera_permission", false)) {
                    checkCameraPermission();
                }
            }

        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 101) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                // checkSelfPermission returns 0 for a granted permission, so != 0 means not
                // granted; any one of the three media permissions missing is enough to show the
                // dialog.
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != 0)
                        || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) != 0)
                        || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != 0)) {

                    // The button listener is set again on each denial; in every branch it leads to
                    // the app settings page.
                    final Button dialogButton = promptsView.findViewById(R.id.dial_yes);

                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkdrawPermission();
                        }
                    });
                    alertDialog.show();
                } else {

                    // Allow is enabled only when the other boxes' flags are also set and camera
                    // access is granted. On API 33 and above that means both notification and
                    // camera; below 33 only camera, since no notification box is shown.
                    if (pref.getBoolean("notification_permission", false) && pref.getBoolean("camera_permission", false)
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == 0) {
                        btnAllow.setClickable(true);
                        btnAllow.setEnabled(true);
                        btnAllow.setBackgroundResource(R.drawable.ic_next_back_color);
                        btnAllow.setTextColor(Color.WHITE);
                    }
                    // The dialog closes unless the camera box is ticked while camera access is
                    // still denied. For example, camera flag true and camera denied keeps the
                    // dialog up; camera flag false closes it.
                    if (alertDialog.isShowing() && !(pref.getBoolean("camera_permission", false)
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != 0)) {
                        alertDialog.dismiss();
                    }
                }

            } else {

                // Either legacy storage permission missing counts as denied.
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0)) {
                    final Button dialogButton = promptsView.findViewById(R.id.dial_yes);

                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkdrawPermission();
                        }
                    });

                    alertDialog.show();

                } else {

                    if (pref.getBoolean("camera_permission", false)
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == 0) {
                        btnAllow.setClickable(true);
                        btnAllow.setEnabled(true);
                        btnAllow.setBackgroundResource(R.drawable.ic_next_back_color);
                        btnAllow.setTextColor(Color.WHITE);
                    }
                    if (alertDialog.isShowing() && !(pref.getBoolean("camera_permission", false)
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != 0)) {
                        alertDialog.dismiss();
                    }
                }
            }

        }
        else if (requestCode == 102) {
            // Camera result: a denial shows the settings dialog; a grant checks the other boxes'
            // flags before enabling Allow.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != 0)) {
                final Button dialogButton = promptsView.findViewById(R.id.dial_yes);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkdrawPermission();
                    }
                });
                alertDialog.show();

            } else {
                // On API 33 and above both the notification and storage flags are needed; below 33
                // storage alone, since no notification box is shown.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                    if (pref.getBoolean("notification_permission", false) && pref.getBoolean("storage_permission", false)) {
                        btnAllow.setClickable(true);
                        btnAllow.setEnabled(true);
                        btnAllow.setBackgroundResource(R.drawable.ic_next_back_color);
                        btnAllow.setTextColor(Color.WHITE);
                    }
                }else{
                    if ( pref.getBoolean("storage_permission", false))
                    {
                        btnAllow.setClickable(true);
                        btnAllow.setEnabled(true);
                        btnAllow.setBackgroundResource(R.drawable.ic_next_back_color);
                        btnAllow.setTextColor(Color.WHITE);
                    }
                }

                // After a camera grant the dialog is closed whatever the other flags are.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

            }

        }
        else if(requestCode == 103){
            // Notification result: a grant enables Allow only if camera and storage are also
            // ticked; notification access itself is judged by the live grant, not the flag.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != 0)) {
                final Button dialogButton = promptsView.findViewById(R.id.dial_yes);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkdrawPermission();

                    }
                });

                alertDialog.show();

            } else {

                if ( pref.getBoolean("camera_permission", false) && pref.getBoolean("storage_permission", false))
                {
                    btnAllow.setClickable(true);
                    btnAllow.setEnabled(true);
                    btnAllow.setBackgroundResource(R.drawable.ic_next_back_color);
                    btnAllow.setTextColor(Color.WHITE);
                }

                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        }else {
            // Any other request code only closes the dialog if it is open.
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Layout direction is set before the content view is inflated, so the layout is built
            // in the RTL or LTR direction.
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        prefs = new AppPrefs(this);
        // Locale is applied before setContentView so the layout's strings load in the chosen
        // language.
        prefs.setLocale(prefs.getAppLocalizationCode(), this);

        setContentView(R.layout.activity_shortreel_permission);
        mContext = Activity_ShortReel_Permission.this;


        // With no connection a non-cancelable dialog is shown; the rest of onCreate still runs
        // behind it.
        if (!isOnline()) {
            LayoutInflater layoutInflater = LayoutInflater.from(Activity_ShortReel_Permission.this);
            // This local promptsView belongs to the no-connection dialog only and hides the field
            // of the same name inside this block.
            final View promptsView = layoutInflater.inflate(R.layout.dailog_shortreel_no_connection, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_ShortReel_Permission.this);
            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder.setCancelable(false);
            final AlertDialog alertD = alertDialogBuilder.create();
            alertD.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button btn_try_again = promptsView.findViewById(R.id.btn_try_again);
            btn_try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertD.isShowing()) {
                        alertD.dismiss();
                    }
                    // Try again restarts this same screen with CLEAR_TOP, so onCreate runs the
                    // connectivity check again.
                    Intent intent = new Intent(Activity_ShortReel_Permission.this, Activity_ShortReel_Permission.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            });
            alertD.show();
        }

        // pref has to be assigned here, before setContentView() reads and writes it. The ads flag
        // lives in the default preferences, where the premium screen writes it; a missing flag
        // counts as true.
        pref = getSharedPreferences("givePermission", MODE_PRIVATE);
        ads_flag = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(AppConstants.isActive_Ads,true);
        lin_ads = findViewById(R.id.lin_ads);
        if (ads_flag == true) {

            // Any exception while setting up the shimmer or native ad is caught and ignored, so
            // the rest of onCreate still runs.
            try {
                lin_ads.setVisibility(View.VISIBLE);
                AdsDisp_TemplateView template = findViewById(R.id.my_template);
                ShimmerFrameLayout containerShimmerLayout = findViewById(R.id.shimmer_view_container);
                containerShimmerLayout.setVisibility(View.VISIBLE);
                containerShimmerLayout.startShimmer();
                AdsDisplayHelper.showNativeTemplateAds(this, "SMALL", template, containerShimmerLayout, AdConfig.LoadNativeLangString(this));



            } catch (Exception e) {

            }

        } else {
            lin_ads.setVisibility(View.GONE);

        }


        card_notification = findViewById(R.id.card_notification);

        storage_permission = findViewById(R.id.storage_permission);
        camera_permission = findViewById(R.id.camera_permission);
        notification_permission = findViewById(R.id.notification_permission);

        // The notification card is visible only on API 33 and above, where notifications need a
        // runtime permission.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            card_notification.setVisibility(View.VISIBLE);
        }else{
            card_notification.setVisibility(View.GONE);
        }


        LayoutInflater li = LayoutInflater.from(Activity_ShortReel_Permission.this);
        promptsView = li.inflate(R.layout.dailog_shortreel_apppermission, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_ShortReel_Permission.this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false);

        alertDialog = alertDialogBuilder.create();
        // Transparent window background so only the inflated layout's own shape is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Called last because it needs pref, the three checkboxes and the dialog, all assigned
        // above.
        setContentView();

    }
}
