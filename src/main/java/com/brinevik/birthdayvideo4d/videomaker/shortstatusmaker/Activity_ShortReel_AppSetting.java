/*
 * A settings screen where each row starts an action outside the screen: the language picker, the
 * store page for rating, a more-apps link, the privacy policy page and a share sheet. onCreate
 * first applies the layout direction and the stored locale. It then inflates the layout and
 * attaches one click listener per row. Several listeners read mContext, which is assigned before
 * any listener is attached. The rate action is gated by isOnline. The privacy action asks the
 * PackageManager about the com.android.chrome package to choose between a Custom Tab pinned to
 * that package and any browser.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import app.util.IntentUtils;
import app.util.RtlUtils;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;

public class Activity_ShortReel_AppSetting extends AppCompatActivity {

    /**
     * Set to this activity in onCreate before any listener exists; the language, rate, more-apps
     * and share listeners read it.
     */
    Context mContext;

    LinearLayout lin_rate_us,lin_privacy_policy, lin_more_app, lin_share_app, lin_select_language;
    RelativeLayout rel_back;
    public AppPrefs prefs;

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException; no other failure is caught.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Static wrapper that checks the fixed com.android.chrome package through the given activity's
     * appInstalledOrNot.
     */
    public static boolean isChromeInstalled(Activity_ShortReel_AppSetting activity_shortReel_appSetting) {
        return activity_shortReel_appSetting.appInstalledOrNot("com.android.chrome");
    }

    /**
     * A null active network gives false, and a network that is still connecting already counts as
     * online; no toast is shown here, so callers show their own.
     */
    public boolean isOnline() {
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 26 the decor view keeps its default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        prefs = new AppPrefs(this);
        // The stored locale code is applied before setContentView, so the layout is inflated only
        // after the locale call.
        prefs.setLocale(prefs.getAppLocalizationCode(),this);
        setContentView(R.layout.activity_shortreel_appsetting);

        mContext = this;

        lin_rate_us = (LinearLayout)findViewById(R.id.lin_rate_us);
        lin_more_app = (LinearLayout)findViewById(R.id.lin_more_app);
        lin_privacy_policy = (LinearLayout)findViewById(R.id.lin_privacy_policy);
        lin_share_app = (LinearLayout)findViewById(R.id.lin_share_app);

        rel_back = (RelativeLayout)findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        lin_select_language = (LinearLayout)findViewById(R.id.lin_select_language);
        lin_select_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, Activity_ShortReel_Language.class);
                // "Setting" tells the language screen it was opened from here; the splash screen
                // sends "Splash" instead.
                intent.putExtra("LangFrom","Setting");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lin_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else{
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        lin_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike rate us, this opens the link without first calling isOnline.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.SHARE_APP));
                mContext.startActivity(browserIntent);

            }
        });

        lin_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String strPrivacyPolicy = AppConstants.PRIVACY_POLICY;

                    PackageManager pm = getPackageManager();
                    // getApplicationInfo throws NameNotFoundException when Chrome is absent; the
                    // catch below then opens the page in any browser, as for a disabled Chrome.
                    ApplicationInfo appInActivity = pm.getApplicationInfo("com.android.chrome", 0);

                    // Reached only when getApplicationInfo succeeded, so the package exists; the
                    // enabled flag separates a usable Chrome from a disabled one.
                    if(Activity_ShortReel_AppSetting.isChromeInstalled(Activity_ShortReel_AppSetting.this) && appInActivity.enabled) {

                        // In this branch an offline device gets no tab and no toast, and no
                        // browser fallback runs.
                        if (isOnline()) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            // OR-ing 0xff000000 forces full opacity, so a color resolved as
                            // 0x003F51B5 becomes 0xFF3F51B5.
                            builder.setToolbarColor(ContextCompat.getColor(Activity_ShortReel_AppSetting.this,R.color.colorPrimary) | 0xff000000);
                            CustomTabsIntent intent = builder.build();
                            // setPackage pins the tab to Chrome instead of letting the system pick
                            // a browser.
                            intent.intent.setPackage("com.android.chrome");
                            intent.intent.setData(Uri.parse(strPrivacyPolicy));
                            ContextCompat.startActivity(Activity_ShortReel_AppSetting.this, intent.intent, null);
                        }
                    }
                    else
                    {
                        // Chrome is installed but disabled, so any app that handles ACTION_VIEW
                        // for the URL is used.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strPrivacyPolicy));
                        startActivity(intent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.PRIVACY_POLICY)));
                }

            }
        });

        lin_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent shareIntent = IntentUtils.createIntent(Intent.ACTION_SEND, "text/plain");
                String shareSubText = getResources().getString(R.string.app_name);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubText);
                String shareBodyText = "";
                // The body is the share_text string, a space, then the same store URL that rate us
                // builds from the package name.
                shareBodyText = getResources().getString(R.string.share_text)+" http://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                shareIntent.putExtra( Intent.EXTRA_TEXT, shareBodyText);
                // The chooser lets the user pick the target app each time, titled with the fixed
                // text "Share via".
                startActivity(Intent.createChooser(shareIntent,"Share via"));

            }
        });
    }
}
