/*
 * Shows a swipeable, full-screen set of wallpapers handed in through the launching intent and lets
 * the user save, apply or share the one on screen. Each page change runs loadView, which makes the
 * selected item the current wallpaper, recomputes its local file path and rebinds the save, set
 * and share buttons. Those actions reuse a file already in the wallpaper folder or fetch it with
 * PRDownloader, and the isDownloading flag allows one download at a time across all three. With
 * ads on, back press shows a spinner and an interstitial ad, and the ad callbacks close the
 * screen; with ads off it finishes directly.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisp_TemplateView;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import app.util.AdConfig;
import app.util.AppDirectories;
import app.util.IntentUtils;
import app.util.RtlUtils;
import com.downloader.request.DownloadRequest;
import com.downloader.OnProgressListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.downloader.request.DownloadRequestBuilder;
import com.downloader.OnStartOrResumeListener;
import com.bumptech.glide.RequestBuilder;
import com.downloader.Progress;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.downloader.OnCancelListener;
import com.downloader.PRDownloader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.downloader.OnDownloadListener;
import com.downloader.Error;
import com.downloader.OnPauseListener;

/**
 * Most fields are filled in onCreate, and loadView and the download callbacks keep wallpaper,
 * ImagePath and the two save icons in step with the page on screen.
 */
public class Activity_ShortReel_WallpaperDown extends AppCompatActivity {

    /**
     * Custom pager subclass taken from the layout; its adapter is the inner
     * ViewPagerAdapterWallpaper.
     */
    Activity_ShortReel_WallpaperPager viewPager;
    /**
     * Item of the page on screen. loadView replaces it on every page selection, so a listener that
     * reads it later sees the newest page, not the one that started an action.
     */
    VideoModel wallpaper;
    /**
     * Replaced in onCreate by the list from the intent bundle; its size sets the page count and
     * loadView indexes into it.
     */
    ArrayList<VideoModel> items = new ArrayList();
    /**
     * Read from the preference in onCreate, defaulting to true when absent; it decides whether the
     * native ad is shown and whether back press goes through an interstitial.
     */
    boolean ads_flag;
    LinearLayout lin_back;
    /**
     * The two icons are kept mutually exclusive: img_save visible means the file is not on disk
     * yet, img_save_up visible means it is.
     */
    ImageView img_save, img_save_up;
    /**
     * Local file path of the current wallpaper: the wallpaper folder text, then the title, then
     * ".jpg". loadView and each of the three download methods rewrite it.
     */
    String ImagePath;
    /**
     * Created once in onCreate and reused for every "preparing wallpaper" message; the dialog and
     * wallpaper methods assume it already exists.
     */
    ProgressDialog progressDialog;
    /**
     * Spinner shown by ad_dial while the interstitial loads. The load-failure, load-success,
     * dismissal and show-failure callbacks each dismiss it and set it back to null, so no instance
     * is dismissed twice.
     */
    com.kaopiz.kprogresshud.KProgressHUD kProgressHUD;
    SharedPreferences pref;
    /**
     * Set to true just before a download starts and cleared by that request's cancel, complete and
     * error callbacks; while it is true, a new save, set or share download is refused with a
     * toast.
     */
    public boolean isDownloading = false;
    public AppPrefs prefs;
    ViewPagerAdapterWallpaper pagerAdapter;
    /**
     * Starting page index from the "POSITION_ID" extra, 0 when the extra is absent.
     */
    int position;
    /**
     * Set to this activity in onCreate after the content view; the share code takes the
     * FileProvider context and the package name from it.
     */
    private Context mContext;
    LinearLayout ads_banner;

    /**
     * Holds the loaded interstitial only between loading and dismissal or failure; each of those
     * ending callbacks clears it.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Asks where the wallpaper at imagePath should go and keeps the chosen label in
     * single_choice_selected. OK shows the progress dialog, decodes the file and, 2.5 seconds
     * later, hands the bitmap to setWallpaperFromBitmap, which dismisses the dialog. The API 24
     * target matches the flagged setBitmap overload used there.
     */
    @TargetApi(value=24)
    public void dialogOptionSetWallpaper(final String imagePath, final VideoModel videoModel) {
        String[] choices = this.getResources().getStringArray(R.array.dialog_set_wallpaper);
        // Reset to the first choice because the list below preselects index 0, so pressing OK
        // without tapping a row still uses that label instead of one left over from an earlier
        // dialog.
        this.single_choice_selected = choices[0];
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_set_title);
        // Each tap records the row's text. setWallpaperFromBitmap later compares this text with
        // string resources, so the array entries must match those strings exactly.
        DialogInterface.OnClickListener choiceListener = (dialogInterface, which) -> this.single_choice_selected = choices[which];
        builder.setSingleChoiceItems(choices, 0, choiceListener);

        builder.setPositiveButton(R.string.dialog_option_ok, (dialogInterface, which) -> {
            this.progressDialog.setMessage(this.getString(R.string.msg_preparing_wallpaper));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            // The file is decoded at OK time, before the delay; decodeFile returns null when the
            // file cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());
            // The Handler is created on the thread running this click, the main thread, so the
            // wallpaper is applied there after 2500 ms while the non-cancelable progress dialog
            // stays up.
            new Handler().postDelayed(() -> setWallpaperFromBitmap(bitmap, imagePath), 2500L);
        });
        // Cancel passes no listener, so the dialog just closes and nothing is set.
        builder.setNegativeButton(R.string.dialog_option_cancel, null);
        builder.show();
    }

    /**
     * Loads an interstitial with the unit ID from AdConfig and shows it as soon as it arrives.
     * onBackPressed calls it right after ad_dial, and the failure and dismissal paths below hide
     * that spinner and finish the activity, since the back press itself does not finish when ads
     * are on.
     */
    public void loadGoogleInterstitialAd() {
        String adUnitId = AdConfig.LoadInterstitialString(this);

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        AdRequest adRequest = requestBuilder.build();
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mInterstitialAd = null;
                com.kaopiz.kprogresshud.KProgressHUD hud = kProgressHUD;
                if (hud != null) {
                    hud.dismiss();
                    kProgressHUD = null;
                }
                finish();
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The spinner is hidden before show so it does not stay over the full-screen ad.
                mInterstitialAd = interstitialAd;
                if (mInterstitialAd != null) {
                    com.kaopiz.kprogresshud.KProgressHUD hud = kProgressHUD;
                    if (hud != null) {
                        hud.dismiss();
                        kProgressHUD = null;
                    }
                    mInterstitialAd.show(Activity_ShortReel_WallpaperDown.this);
                }
                // The content callback is attached right after show; its dismiss and show-failure
                // branches are what finish the activity once an ad has loaded.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitialAd = null;
                        com.kaopiz.kprogresshud.KProgressHUD hud = kProgressHUD;
                        if (hud != null) {
                            hud.dismiss();
                            kProgressHUD = null;
                        }
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mInterstitialAd = null;
                        com.kaopiz.kprogresshud.KProgressHUD hud = kProgressHUD;
                        if (hud != null) {
                            hud.dismiss();
                            kProgressHUD = null;
                        }
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    /**
     * Shares the current wallpaper's local file, first downloading it through ImageDownloadShare
     * when it is not on disk yet.
     */
    private void shareImage(View view) {
        if (!Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(this.wallpaper.getImgUrl()).find()) {
            return;
        }
        // An existing file is shared at once, and the icons switch to the saved state.
        if (new File(this.ImagePath).exists()) {
            this.img_save.setVisibility(View.GONE);
            this.img_save_up.setVisibility(View.VISIBLE);
            File file = new File(this.ImagePath);
            Intent intent = IntentUtils.createIntent("android.intent.action.SEND", "image/png");
            // The authority is the package name plus ".provider" and has to match the FileProvider
            // declared for the app for getUriForFile to return a URI.
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.mContext, this.mContext.getApplicationContext().getPackageName() + ".provider", file));
            // The text extra carries the share_text string followed by a store link built from
            // this app's package name.
            intent.putExtra("android.intent.extra.TEXT", this.getResources().getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=" + this.mContext.getPackageName());
            this.startActivity(Intent.createChooser(intent, "Share Image"));
        } else {
            this.img_save.setVisibility(View.VISIBLE);
            this.img_save_up.setVisibility(View.GONE);
            // No local file yet, so sharing happens in that method's download-complete callback.
            this.ImageDownloadShare();
        }
    }

    /**
     * Saves the current wallpaper into the wallpaper folder without applying or sharing it. It
     * first refreshes ImagePath, the overlay and the icons from whether the file exists, then
     * starts a PRDownloader request only when the overlay is visible and no other download is
     * running; completion ends with a toast. ImageDownloadApply and ImageDownloadShare follow the
     * same steps and differ only in what their completion callback does.
     */
    public void ImageDownload() {
        final ImageView imageView = (ImageView)this.findViewById(R.id.imgDownload);
        final ProgressBar progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
        final RelativeLayout relativeLayout = (RelativeLayout)this.findViewById(R.id.rlDownload);
        final TextView textView = (TextView)this.findViewById(R.id.tvPercentage);
        // Title captured now so the callbacks can tell whether the pager moved to another
        // wallpaper before the download ended.
        final String videoNameFromUrl = this.wallpaper.getImgTitle();
        // Directory text, title and ".jpg" are joined with no separator added between directory
        // and title. From API 30 the directory comes from the context-based variant of
        // AppDirectories.
        this.ImagePath = new StringBuilder().append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? AppDirectories.getDirectoryV30(this, "Wallpaper_Folder") : AppDirectories.getDirectory("Wallpaper_Folder")).append(videoNameFromUrl).append(".jpg").toString();

        // When the URL fails the pattern, the overlay keeps its earlier visibility, and the start
        // check below still reads it.
        if (Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(this.wallpaper.getImgUrl()).find()) {
            // An existing file hides the rlDownload overlay, and that hidden overlay is what keeps
            // the download below from starting.
            if (new File(this.ImagePath).exists()) {
                relativeLayout.setVisibility(View.GONE);
                this.img_save.setVisibility(View.GONE);
                this.img_save_up.setVisibility(View.VISIBLE);
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                this.img_save.setVisibility(View.VISIBLE);
                this.img_save_up.setVisibility(View.GONE);
            }
        }

        // Checked after the icons are refreshed, so a tap during a download still updates the
        // indicators before it is refused.
        if (this.isDownloading) {
            Toast.makeText(this, this.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
            return;
        }

        // A visible overlay means the file was found missing. The spinner and percentage take the
        // place of the download icon while the request runs.
        if (relativeLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            progressBar.setProgress(0);
            progressBar.setMax(100);

            // Set before the request is built so a second tap in the meantime already sees it.
            this.isDownloading = true;

            String imgUrl = this.wallpaper.getImgUrl();
            String directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? AppDirectories.getDirectoryV30((Context)this, "Wallpaper_Folder")
                    : AppDirectories.getDirectory("Wallpaper_Folder");
            // The file name uses the same title and ".jpg" as ImagePath.
            String fileName = IntentUtils.concat(videoNameFromUrl, ".jpg");

            DownloadRequestBuilder requestBuilder = PRDownloader.download(imgUrl, directory, fileName);

            DownloadRequest downloadRequest = requestBuilder.build();

            // The start and pause listeners do nothing; only the cancel, progress, complete and
            // error callbacks change the UI.
            downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                public void onStartOrResume() {
                }
            });

            downloadRequest.setOnPauseListener(new OnPauseListener() {
                public void onPause() {
                }
            });

            downloadRequest.setOnCancelListener(new OnCancelListener() {
                // A cancelled request brings back the download icon and clears the guard, so the
                // user can try again.
                public void onCancel() {
                    relativeLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    Activity_ShortReel_WallpaperDown.this.isDownloading = false;
                }
            });

            downloadRequest.setOnProgressListener(new OnProgressListener() {
                public void onProgress(Progress progress) {
                    // Multiplying by 100 before dividing keeps whole-percent precision: 512000 of
                    // 2048000 bytes gives 51200000 / 2048000 = 25, whereas dividing first would
                    // give 0.
                    long percent = progress.currentBytes * 100L / progress.totalBytes;
                    System.out.println(percent);
                    textView.setText(String.valueOf(percent) + " %");
                    // The bar's max is 100, so the percent is used as its progress directly.
                    progressBar.setProgress((int)percent);
                }
            });

            downloadRequest.start(new OnDownloadListener() {
                public void onDownloadComplete() {
                    try {
                        // The overlay is hidden and the guard cleared even if the user has moved
                        // to another page meanwhile.
                        relativeLayout.setVisibility(View.GONE);
                        Activity_ShortReel_WallpaperDown.this.isDownloading = false;
                        // Pages are told apart by title only, so two items with the same title
                        // count as the same page.
                        boolean samePage = videoNameFromUrl.equals(Activity_ShortReel_WallpaperDown.this.wallpaper.getImgTitle());
                        if (samePage) {
                            // The saved icon is switched only for the wallpaper still on screen;
                            // another page keeps the state loadView gave it.
                            Activity_ShortReel_WallpaperDown.this.img_save.setVisibility(View.GONE);
                            Activity_ShortReel_WallpaperDown.this.img_save_up.setVisibility(View.VISIBLE);
                        }

                        String savedDirectory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                ? AppDirectories.getDirectoryV30((Context)Activity_ShortReel_WallpaperDown.this, "Wallpaper_Folder")
                                : AppDirectories.getDirectory("Wallpaper_Folder");

                        // ImagePath is rebuilt from the captured title only while the same page is
                        // shown. After a page change during the download, loadView has already set
                        // it for the new page.
                        if (samePage) {
                            Activity_ShortReel_WallpaperDown.this.ImagePath = new StringBuilder().append(savedDirectory).append(videoNameFromUrl).append(".jpg").toString();
                        }

                        // Everything in this callback sits inside a try whose catch does nothing,
                        // so an exception here shows no message.
                        Toast.makeText(Activity_ShortReel_WallpaperDown.this, "Save Wallpaper", Toast.LENGTH_LONG).show();
                    } catch (Exception exception) {
                    }
                }

                public void onError(Error error) {
                    // On failure the overlay goes back to its idle download icon, the guard is
                    // cleared and a short toast is shown.
                    relativeLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    Activity_ShortReel_WallpaperDown.this.isDownloading = false;
                    Toast.makeText(Activity_ShortReel_WallpaperDown.this, "Download failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same download flow as ImageDownload, but completion opens the placement dialog for the
     * downloaded file. The set-wallpaper button reaches it when the file is not on disk yet.
     */
    public void ImageDownloadApply() {
        final ImageView imageView = (ImageView)this.findViewById(R.id.imgDownload);
        final ProgressBar progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
        final RelativeLayout relativeLayout = (RelativeLayout)this.findViewById(R.id.rlDownload);
        final TextView textView = (TextView)this.findViewById(R.id.tvPercentage);
        // Captured so the completion callback can apply this wallpaper even if the page changes
        // during the download.
        final String imgTitle = this.wallpaper.getImgTitle();
        this.ImagePath = new StringBuilder().append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? AppDirectories.getDirectoryV30(this, "Wallpaper_Folder") : AppDirectories.getDirectory("Wallpaper_Folder")).append(imgTitle).append(".jpg").toString();

        if (Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(this.wallpaper.getImgUrl()).find()) {
            if (new File(this.ImagePath).exists()) {
                relativeLayout.setVisibility(View.GONE);
                this.img_save.setVisibility(View.GONE);
                this.img_save_up.setVisibility(View.VISIBLE);
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                this.img_save.setVisibility(View.VISIBLE);
                this.img_save_up.setVisibility(View.GONE);
            }
        }

        if (this.isDownloading) {
            Toast.makeText(this, this.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
            return;
        }

        // As in ImageDownload, a visible overlay means the file is missing, and the download goes
        // ahead.
        if (relativeLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            progressBar.setProgress(0);
            progressBar.setMax(100);

            this.isDownloading = true;

            String imgUrl = this.wallpaper.getImgUrl();
            String directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? AppDirectories.getDirectoryV30((Context)this, "Wallpaper_Folder")
                    : AppDirectories.getDirectory("Wallpaper_Folder");
            String fileName = IntentUtils.concat(imgTitle, ".jpg");

            DownloadRequestBuilder requestBuilder = PRDownloader.download(imgUrl, directory, fileName);

            DownloadRequest downloadRequest = requestBuilder.build();

            downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                public void onStartOrResume() {
                }
            });

            downloadRequest.setOnPauseListener(new OnPauseListener() {
                public void onPause() {
                }
            });

            downloadRequest.setOnCancelListener(new OnCancelListener() {
                public void onCancel() {
                    relativeLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    Activity_ShortReel_WallpaperDown.this.isDownloading = false;
                }
            });

            downloadRequest.setOnProgressListener(new OnProgressListener() {
                public void onProgress(Progress progress) {
                    // Same whole-percent computation: 3000000 of 12000000 bytes gives 300000000 /
                    // 12000000 = 25.
                    long percent = progress.currentBytes * 100L / progress.totalBytes;
                    System.out.println(percent);
                    textView.setText(String.valueOf(percent) + " %");
                    progressBar.setProgress((int)percent);
                }
            });

            downloadRequest.start(new OnDownloadListener() {
                private void applyDownloadedWallpaper() {
                    Activity_ShortReel_WallpaperDown activity = Activity_ShortReel_WallpaperDown.this;
                    activity.progressDialog.setMessage(activity.getString(R.string.msg_preparing_wallpaper));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(activity.ImagePath, options);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity.getApplicationContext());
                    try {
                        wallpaperManager.setBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    activity.progressDialog.dismiss();
                }

                public void onDownloadComplete() {
                    try {
                        relativeLayout.setVisibility(View.GONE);
                        Activity_ShortReel_WallpaperDown.this.isDownloading = false;
                        // This title comparison decides whether the icons and ImagePath still
                        // belong to the wallpaper on screen.
                        boolean samePage = imgTitle.equals(Activity_ShortReel_WallpaperDown.this.wallpaper.getImgTitle());
                        if (samePage) {
                            Activity_ShortReel_WallpaperDown.this.img_save.setVisibility(View.GONE);
                            Activity_ShortReel_WallpaperDown.this.img_save_up.setVisibility(View.VISIBLE);
                        }

                        String savedDirectory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                ? AppDirectories.getDirectoryV30((Context)Activity_ShortReel_WallpaperDown.this, "Wallpaper_Folder")
                                : AppDirectories.getDirectory("Wallpaper_Folder");

                        // This is rebuilt from imgTitle rather than read back, since swiping
                        // during the download points ImagePath at another wallpaper. The choice
                        // dialog must get the file that was just saved; ImagePath follows it only
                        // while the same page is shown.
                        String appliedPath = new StringBuilder().append(savedDirectory).append(imgTitle).append(".jpg").toString();
                        if (samePage) {
                            Activity_ShortReel_WallpaperDown.this.ImagePath = appliedPath;
                        }
                        // The dialog works on the downloaded file even when another page is now
                        // shown.
                        Activity_ShortReel_WallpaperDown.this.dialogOptionSetWallpaper(appliedPath, Activity_ShortReel_WallpaperDown.this.wallpaper);
                    } catch (Exception exception) {
                    }
                }

                public void onError(Error error) {
                    // A failed download leaves the placement dialog unopened; tapping set again
                    // starts a new attempt.
                    relativeLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    Activity_ShortReel_WallpaperDown.this.isDownloading = false;
                    Toast.makeText(Activity_ShortReel_WallpaperDown.this, "Download failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same download flow as ImageDownload, ending with a share chooser for the downloaded file.
     * shareImage calls it when the local file is missing.
     */
    public void ImageDownloadShare() {
        final ImageView imageView = (ImageView)this.findViewById(R.id.imgDownload);
        final ProgressBar progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
        final RelativeLayout relativeLayout = (RelativeLayout)this.findViewById(R.id.rlDownload);
        final TextView textView = (TextView)this.findViewById(R.id.tvPercentage);
        // Captured so the shared file is the one this call downloaded.
        final String imgTitle = this.wallpaper.getImgTitle();
        this.ImagePath = new StringBuilder().append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? AppDirectories.getDirectoryV30(this, "Wallpaper_Folder") : AppDirectories.getDirectory("Wallpaper_Folder")).append(imgTitle).append(".jpg").toString();

        if (Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(this.wallpaper.getImgUrl()).find()) {
            if (new File(this.ImagePath).exists()) {
                relativeLayout.setVisibility(View.GONE);
                this.img_save.setVisibility(View.GONE);
                this.img_save_up.setVisibility(View.VISIBLE);
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                this.img_save.setVisibility(View.VISIBLE);
                this.img_save_up.setVisibility(View.GONE);
            }
        }

        if (this.isDownloading) {
            Toast.makeText(this, this.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
            return;
        }

        if (relativeLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            progressBar.setProgress(0);
            progressBar.setMax(100);

            this.isDownloading = true;

            String imgUrl = this.wallpaper.getImgUrl();
            String directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? AppDirectories.getDirectoryV30((Context)this, "Wallpaper_Folder")
                    : AppDirectories.getDirectory("Wallpaper_Folder");
            String fileName = IntentUtils.concat(imgTitle, ".jpg");

            DownloadRequestBuilder requestBuilder = PRDownloader.download(imgUrl, directory, fileName);

            DownloadRequest downloadRequest = requestBuilder.build();

            downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                public void onStartOrResume() {
                }
            });

            downloadRequest.setOnPauseListener(new OnPauseListener() {
                public void onPause() {
                }
            });

            downloadRequest.setOnCancelListener(new OnCancelListener() {
                public void onCancel() {
                    relativeLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    Activity_ShortReel_WallpaperDown.this.isDownloading = false;
                }
            });

            downloadRequest.setOnProgressListener(new OnProgressListener() {
                public void onProgress(Progress progress) {
                    long percent = progress.currentBytes * 100L / progress.totalBytes;
                    System.out.println(percent);
                    textView.setText(String.valueOf(percent) + " %");
                    progressBar.setProgress((int)percent);
                }
            });

            downloadRequest.start(new OnDownloadListener() {
                public void onDownloadComplete() {
                    try {
                        relativeLayout.setVisibility(View.GONE);
                        Activity_ShortReel_WallpaperDown.this.isDownloading = false;
                        boolean samePage = imgTitle.equals(Activity_ShortReel_WallpaperDown.this.wallpaper.getImgTitle());
                        if (samePage) {
                            Activity_ShortReel_WallpaperDown.this.img_save.setVisibility(View.GONE);
                            Activity_ShortReel_WallpaperDown.this.img_save_up.setVisibility(View.VISIBLE);
                        }

                        String savedDirectory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                ? AppDirectories.getDirectoryV30((Context)Activity_ShortReel_WallpaperDown.this, "Wallpaper_Folder")
                                : AppDirectories.getDirectory("Wallpaper_Folder");

                        // The shared path is rebuilt from the captured title so the shared file is
                        // the one downloaded, even if the pager moved on meanwhile. ImagePath
                        // follows it only while the same page is shown.
                        String sharedPath = new StringBuilder().append(savedDirectory).append(imgTitle).append(".jpg").toString();
                        if (samePage) {
                            Activity_ShortReel_WallpaperDown.this.ImagePath = sharedPath;
                        }

                        File file = new File(sharedPath);
                        // The send intent is built here with the PNG type, the FileProvider URI
                        // and the store text, the same content shareImage sends for an existing
                        // file.
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/png");
                        // Same authority rule as in shareImage: package name plus ".provider".
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(mContext, Activity_ShortReel_WallpaperDown.this.mContext.getApplicationContext().getPackageName() + ".provider", file));
                        intent.putExtra("android.intent.extra.TEXT", Activity_ShortReel_WallpaperDown.this.getResources().getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=" + Activity_ShortReel_WallpaperDown.this.mContext.getPackageName());
                        // Any exception from building the URI or starting the chooser is caught
                        // and ignored, so the share then just does not appear.
                        Activity_ShortReel_WallpaperDown.this.startActivity(Intent.createChooser(intent, "Share Image"));
                    } catch (Exception exception) {
                    }
                }

                public void onError(Error error) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    Activity_ShortReel_WallpaperDown.this.isDownloading = false;
                    Toast.makeText(Activity_ShortReel_WallpaperDown.this, "Download failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows a cancellable, indeterminate spinner over a half-dimmed screen and keeps it in
     * kProgressHUD, where the interstitial callbacks find and dismiss it. onBackPressed calls it
     * just before loadGoogleInterstitialAd.
     */
    public void ad_dial() {
        Context context = this;
        com.kaopiz.kprogresshud.KProgressHUD hud = new com.kaopiz.kprogresshud.KProgressHUD(context);

        hud.setLabel(context.getResources().getString(R.string.ads_loading));
        hud.setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setCancellable(true);
        hud.setAnimationSpeed(2);
        hud.setDimAmount(0.5f);
        hud.show();
        // Stored after show so a later callback dismisses this exact instance.
        this.kProgressHUD = hud;
    }

    /**
     * Text of the option last picked in the placement dialog; null until dialogOptionSetWallpaper
     * first runs.
     */
    private String single_choice_selected;

    /**
     * Applies the bitmap according to single_choice_selected, matched by text against the four
     * option strings. Home and lock use the flagged overload, "both" uses the plain setBitmap, and
     * crop opens the crop screen instead. An IOException from any setBitmap call dismisses the
     * dialog, shows a failure toast and stops.
     */
    private void setWallpaperFromBitmap(Bitmap bitmap, String imageUrl) {
        Context context = this;

        if (single_choice_selected.equals(context.getResources().getString(R.string.set_home_screen))) {
            WallpaperManager manager = WallpaperManager.getInstance(context.getApplicationContext());

            try {
                // FLAG_SYSTEM changes only the home screen. A null
                // crop hint uses the whole bitmap, and true allows backup. This overload exists
                // from API 24.
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
            } catch (IOException e) {
                // On this IOException the stack trace is printed, the dialog closes and the method
                // returns before the success toast.
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_LONG).show();
                return;
            }

        } else if (single_choice_selected.equals(context.getResources().getString(R.string.set_lock_screen))) {
            WallpaperManager manager2 = WallpaperManager.getInstance(context.getApplicationContext());

            try {
                // FLAG_LOCK changes only the lock screen, with the same null crop hint and backup
                // flag as the home branch.
                manager2.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_LONG).show();
                return;
            }

        } else if (single_choice_selected.equals(context.getResources().getString(R.string.set_both))) {
            WallpaperManager manager3 = WallpaperManager.getInstance(context.getApplicationContext());

            try {
                // Without a flag, setBitmap applies to the home and lock screens together.
                manager3.setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_LONG).show();
                return;
            }

        } else {
            if (single_choice_selected.equals(context.getResources().getString(R.string.set_crop))) {
                // imageUrl goes out as the "image_url" extra; callers pass the local file path
                // here, not the download URL.
                Intent intent = new Intent(context.getApplicationContext(), Activity_ShortReel_WallpaperCrop.class);
                intent.putExtra("image_url", imageUrl);
                context.startActivity(intent);

                progressDialog.dismiss();
            }

            // Crop, and any label that matches none of the four, return here without the success
            // toast.
            return;
        }

        // Reached only after one of the three setBitmap calls succeeded.
        progressDialog.dismiss();
        Toast.makeText(context, "Set Wallpaper", Toast.LENGTH_LONG).show();
    }

    private void applyStoredWallpaper() {
        progressDialog.setMessage(this.getString(R.string.msg_preparing_wallpaper));
        progressDialog.setCancelable(false);
        progressDialog.show();

        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(ImagePath, options);

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.getApplicationContext());
        try {
            wallpaperManager.setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        progressDialog.dismiss();
    }

    /**
     * Set-wallpaper entry reached through handleSetWallpaperClick. It takes the same steps as the
     * set button listener in loadView: it ignores a URL that fails the pattern, opens the
     * placement dialog when the file exists, and otherwise downloads first with
     * ImageDownloadApply.
     */
    private void onSetWallpaperClicked(View view) {

        if (!Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$")
                .matcher(this.wallpaper.getImgUrl())
                .find()) {
            return;
        }

        if (new File(this.ImagePath).exists()) {
            this.img_save.setVisibility(View.GONE);
            this.img_save_up.setVisibility(View.VISIBLE);
            this.dialogOptionSetWallpaper(
                    this.ImagePath,
                    this.wallpaper
            );
            return;
        }

        this.img_save.setVisibility(View.VISIBLE);
        this.img_save_up.setVisibility(View.GONE);
        this.ImageDownloadApply();
    }

    /**
     * Returns false when there is no active network or it is neither connected nor connecting;
     * "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
     */
    public boolean isOnline() {
        NetworkInfo ni = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        if (ni == null || !ni.isConnectedOrConnecting())
            return false;
        else return true;
    }

    /**
     * Makes items[index] the current wallpaper, recomputes ImagePath, syncs the save icons with
     * whether the file exists and rebinds the three buttons. It runs from onCreate for the
     * starting page and from the pager on each selection; index must lie within items.
     */
    public void loadView(int index) {
        this.wallpaper = this.items.get(index);
        // An empty title stops here: wallpaper already points at the new item, while ImagePath and
        // the button listeners keep what an earlier call set.
        if (this.wallpaper.getImgTitle().equalsIgnoreCase("")) {
            return;
        }
        String imgTitle = this.wallpaper.getImgTitle();
        this.ImagePath = new StringBuilder().append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? AppDirectories.getDirectoryV30(this, "Wallpaper_Folder") : AppDirectories.getDirectory("Wallpaper_Folder")).append(imgTitle).append(".jpg").toString();
        // Icons are synced only when the URL passes the pattern; otherwise they keep their current
        // state.
        if (Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(this.wallpaper.getImgUrl()).find()) {
            if (new File(this.ImagePath).exists()) {
                this.img_save.setVisibility(View.GONE);
                this.img_save_up.setVisibility(View.VISIBLE);
            } else {
                this.img_save.setVisibility(View.VISIBLE);
                this.img_save_up.setVisibility(View.GONE);
            }
        }
        // setOnClickListener replaces any earlier listener, so rebinding on every page leaves one
        // handler per button. The handlers read wallpaper and ImagePath when clicked, not when
        // bound.
        this.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (!Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(Activity_ShortReel_WallpaperDown.this.wallpaper.getImgUrl()).find()) {
                    return;
                }
                // An existing file needs no download, so the tap only refreshes the icons.
                if (new File(Activity_ShortReel_WallpaperDown.this.ImagePath).exists()) {
                    Activity_ShortReel_WallpaperDown.this.img_save.setVisibility(View.GONE);
                    Activity_ShortReel_WallpaperDown.this.img_save_up.setVisibility(View.VISIBLE);
                    return;
                }
                Activity_ShortReel_WallpaperDown.this.img_save.setVisibility(View.VISIBLE);
                Activity_ShortReel_WallpaperDown.this.img_save_up.setVisibility(View.GONE);
                Activity_ShortReel_WallpaperDown.this.ImageDownload();
            }
        });
        this.findViewById(R.id.btn_set_wallpaper).setOnClickListener(view -> {
            if (!Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(Activity_ShortReel_WallpaperDown.this.wallpaper.getImgUrl()).find()) {
                return;
            }
            // An existing file goes straight to the placement dialog; otherwise ImageDownloadApply
            // downloads it and opens the dialog when done.
            if (new File(Activity_ShortReel_WallpaperDown.this.ImagePath).exists()) {
                Activity_ShortReel_WallpaperDown.this.img_save.setVisibility(View.GONE);
                Activity_ShortReel_WallpaperDown.this.img_save_up.setVisibility(View.VISIBLE);
                Activity_ShortReel_WallpaperDown.this.dialogOptionSetWallpaper(Activity_ShortReel_WallpaperDown.this.ImagePath, Activity_ShortReel_WallpaperDown.this.wallpaper);
                return;
            }
            Activity_ShortReel_WallpaperDown.this.img_save.setVisibility(View.VISIBLE);
            Activity_ShortReel_WallpaperDown.this.img_save_up.setVisibility(View.GONE);
            Activity_ShortReel_WallpaperDown.this.ImageDownloadApply();
        });
        // Share goes through the static helper, which calls shareImage.
        this.findViewById(R.id.btn_share).setOnClickListener(view -> handleShareClick(Activity_ShortReel_WallpaperDown.this, view));

    }

    /**
     * These static methods forward to private members of the given activity, for code that holds
     * the activity instance.
     */
    public static void handleShareClick(Activity_ShortReel_WallpaperDown activity, View view) {
        activity.shareImage(view);
    }

    public static void applyWallpaper(Activity_ShortReel_WallpaperDown activity, Bitmap bitmap, String imageUrl) {
        activity.setWallpaperFromBitmap(bitmap, imageUrl);
    }

    public static void handleSetWallpaperClick(Activity_ShortReel_WallpaperDown activity, View view) {
        activity.onSetWallpaperClicked(view);
    }

    /**
     * Returns mContext, which is null until onCreate sets it.
     */
    public static Context getActivityContext(Activity_ShortReel_WallpaperDown activity) {
        return activity.mContext;
    }

    /**
     * Read and replace the interstitial reference that is held between loading and dismissal.
     */
    public static InterstitialAd getInterstitialAd(Activity_ShortReel_WallpaperDown activity) {
        return activity.mInterstitialAd;
    }

    public static void setInterstitialAd(
            Activity_ShortReel_WallpaperDown activity,
            InterstitialAd interstitialAd
    ) {
        activity.mInterstitialAd = interstitialAd;
    }

    /**
     * With ads on, back press shows the spinner and starts loading an interstitial, and the ad
     * callbacks close the screen later. An exception in either step is swallowed, which leaves the
     * activity open.
     */
    @Override
    public void onBackPressed() {
        if (this.ads_flag) {
            try {
                this.ad_dial();
                this.loadGoogleInterstitialAd();
            }
            catch (Exception exception) {
                // empty catch block
            }
        } else {
            // without ads there is no ad callback that would close the screen
            this.finish();
        }
    }

    /**
     * Sets layout direction and locale, inflates the layout, warns when offline and sets up the
     * native ad, then reads the wallpaper list and start index from the intent and shows that
     * page. The icons and progress dialog must exist before loadView runs, and loadView runs
     * before setupViewPager so the first page's wallpaper is current when the buttons are first
     * bound.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout direction from RtlUtils is applied to the decor view only on API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = this.getWindow().getDecorView();
            int nLayoutDirection = RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
            decorView.setLayoutDirection(nLayoutDirection);
        }

        this.prefs = new AppPrefs((Context)this);

        // The locale is set before setContentView, so this happens before the layout is inflated.
        this.prefs.setLocale(this.prefs.getAppLocalizationCode(), this);

        this.setContentView(R.layout.activity_shortreel_wallpaperdown);
        mContext = this;
        // The offline dialog is shown, but onCreate carries on, so the pager and buttons are still
        // built behind it.
        if (!this.isOnline()) {
            LayoutInflater li = LayoutInflater.from(Activity_ShortReel_WallpaperDown.this);
            View promptsView = li.inflate(R.layout.dailog_shortreel_no_connection, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_ShortReel_WallpaperDown.this);
            alertDialogBuilder.setView(promptsView);
            // Not cancelable, so the try-again button is the only way out of the dialog.
            alertDialogBuilder.setCancelable(false);
            AlertDialog noConnectionDialog = alertDialogBuilder.create();
            // A color of 0 is fully transparent, so only the inflated layout's own background
            // shows.
            noConnectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Button btnTryAgain = (Button) promptsView.findViewById(R.id.btn_try_again);
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (noConnectionDialog.isShowing()) {
                        noConnectionDialog.dismiss();
                    }
                    Intent intent = new Intent(Activity_ShortReel_WallpaperDown.this, Activity_ShortReel_MainMenu.class);
                    // An existing main menu is brought
                    // forward and the activities above it, this one included, are closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            noConnectionDialog.show();
        }
        this.pref = PreferenceManager.getDefaultSharedPreferences((Context)this.mContext);
        // A missing preference counts as ads on.
        this.ads_flag = this.pref.getBoolean(AppConstants.isActive_Ads, true);
        this.ads_banner = (LinearLayout)this.findViewById(R.id.ads_banner);
        if (this.ads_flag) {
            try {
                this.ads_banner.setVisibility(View.VISIBLE);
                AdsDisp_TemplateView templateView = this.findViewById(R.id.my_template);
                ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout)this.findViewById(R.id.shimmer_view_container);
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
                // A small native template is requested; the shimmer view is started here and
                // handed to AdsDisplayHelper along with the template. An exception in this block
                // is swallowed, so the ad setup cannot stop onCreate.
                AdsDisplayHelper.showNativeTemplateAds(this, "SMALL", templateView, shimmerFrameLayout, AdConfig.LoadNativeString(this));
            }
            catch (Exception exception) {}
        } else {
            this.ads_banner.setVisibility(View.GONE);
        }
        // Must exist before any dialog or download callback uses it.
        this.progressDialog = new ProgressDialog((Context)this);
        this.lin_back = (LinearLayout)this.findViewById(R.id.lin_back);
        this.img_save = (ImageView)this.findViewById(R.id.img_save);
        this.img_save_up = (ImageView)this.findViewById(R.id.img_save_up);
        this.img_save.setVisibility(View.VISIBLE);
        this.img_save_up.setVisibility(View.GONE);
        // Both the index and the list come from the intent; the list is read from the
        // "Wallpaper_Intent" bundle under the "POSITION_ID1" key.
        this.position = this.getIntent().getIntExtra("POSITION_ID", 0);
        this.items = (ArrayList)this.getIntent().getBundleExtra("Wallpaper_Intent").getSerializable("POSITION_ID1");
        // The page state is set up before the pager so the starting wallpaper is current when the
        // buttons are first bound.
        this.loadView(this.position);
        this.setupViewPager();
        this.lin_back.setOnClickListener(new LinearLayout.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The back row goes through onBackPressed, so it gets the same ad handling as the
                // system back key.
                Activity_ShortReel_WallpaperDown.this.onBackPressed();
            }
        });
    }

    /**
     * Attaches the adapter, moves to the starting page and makes each later page selection call
     * loadView, which keeps wallpaper, ImagePath and the buttons on the item shown.
     */
    public void setupViewPager() {
        this.pagerAdapter = new ViewPagerAdapterWallpaper();
        this.viewPager = (Activity_ShortReel_WallpaperPager)this.findViewById(R.id.view_pager);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(this.position);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pagePosition) {
                Activity_ShortReel_WallpaperDown.this.loadView(pagePosition);
            }
        });
    }

    /**
     * Builds one page per item: a freshly inflated view with its image loaded by Glide, and that
     * view also serves as the page's key.
     */
    public final class ViewPagerAdapterWallpaper
            extends PagerAdapter {
        private final LayoutInflater inflater = Activity_ShortReel_WallpaperDown.this.getLayoutInflater();

        public ViewPagerAdapterWallpaper() {
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int pagePosition, Object object) {
            viewGroup.removeView((View)object);
        }

        @Override
        public int getCount() {
            // Page count follows items, which onCreate fills before this adapter is attached.
            return Activity_ShortReel_WallpaperDown.this.items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int pagePosition) {
            // Inflated without attaching; addView below inserts it into the pager.
            View view = this.inflater.inflate(R.layout.adapter_wpaper_download, viewGroup, false);
            VideoModel wallpaperItem = Activity_ShortReel_WallpaperDown.this.items.get(pagePosition);
            RelativeLayout lytView = (RelativeLayout)view.findViewById(R.id.lyt_view);
            ImageView imageView = (ImageView)view.findViewById(R.id.image_view);
            // Null items and items with an empty title still get a page, but no image is loaded
            // into it.
            if (wallpaperItem != null && !wallpaperItem.getImgTitle().equalsIgnoreCase("")) {
                ((RequestBuilder)com.bumptech.glide.Glide.with(Activity_ShortReel_WallpaperDown.this).load(wallpaperItem.getImgUrl())
                        .placeholder(R.drawable.icon128)).thumbnail(com.bumptech.glide.Glide.with(Activity_ShortReel_WallpaperDown.this).load(R.drawable.ic_loading_gif)).into(imageView);
                // The container and image are made visible only for pages whose image load was
                // requested.
                lytView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
            // Index 0 inserts the view first among the pager's children; the pager lays pages out
            // by position itself.
            viewGroup.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The view returned by instantiateItem is its own key, so a page belongs to a key only
            // when they are the same object.
            return view.equals(object);
        }
    }

}
