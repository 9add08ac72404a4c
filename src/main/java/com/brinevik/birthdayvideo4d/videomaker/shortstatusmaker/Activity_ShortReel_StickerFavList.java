/*
 * Shows the app's saved sticker images as a three-column grid and hands a tapped sticker to one of
 * the editor screens. onCreate sets layout direction and locale, shows a banner ad when the ads
 * preference allows it, reads the caller's intent extra, lists the files of the "adtr_sticker" app
 * directory and builds the adapter. A tap loads that file as a Bitmap with Glide. The extra picks
 * which editor's static addSticker gets the bitmap, and the screen then closes.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.LayoutDirection;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.StickerFavAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import app.util.ActivityPauseHook;
import app.util.AdConfig;
import app.util.AppDirectories;
import app.util.RtlUtils;

public class Activity_ShortReel_StickerFavList extends AppCompatActivity
{
    public StickerFavAdapter mystickerAdapter;
    public RecyclerView rvVideoData;
    RelativeLayout rel_back;
    ProgressBar progressBar;
    LinearLayoutManager linearLayoutManager;
    SharedPreferences pref;
    public AppPrefs prefs;
    boolean ads_flag;
    /**
     * Holds the "ShortReel_StrFav_Intent" extra, which picks the editor that receives the sticker.
     * It stays null when the intent carries no extras.
     */
    String ShortReel_StrFav_Intent;

    /**
     * Absolute file paths in listFiles order. The adapter shows this list, and click positions
     * index into the same list.
     */
    List<String> myList;
    File File_Folder;
    File[] listFile;
    LinearLayout ads_banner;

    static {
        // Runs once when the class is initialized, before any instance exists. If the library
        // cannot be loaded, an UnsatisfiedLinkError is thrown there.
        System.loadLibrary("shortstatusmaker");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Direction comes from RtlUtils.isRTL() and is applied only on API 26 (O) and above. Older
        // devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? LayoutDirection.RTL : LayoutDirection.LTR);

        prefs = new AppPrefs(this);
        // Runs before setContentView, so whatever locale it applies is in place when the layout is
        // inflated.
        prefs.setLocale(prefs.getAppLocalizationCode(), this);

        setContentView(R.layout.activity_shortreel_stickerfavlist);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true when the key is absent. Ads show until the preference is stored as
        // false.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads,true);

        ads_banner = findViewById(R.id.ads_banner);
        if (ads_flag) {
            // Any exception during ad setup is swallowed, and the banner container stays visible.
            try {
                ads_banner.setVisibility(View.VISIBLE);
                ShimmerFrameLayout mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
                mShimmerViewContainer.setVisibility(ads_flag ? View.VISIBLE : View.GONE);
                mShimmerViewContainer.startShimmer();

                FrameLayout adContainerView = findViewById(R.id.ad_view_container);

                AdsDisplayHelper.showBannerAds(this, adContainerView, mShimmerViewContainer, AdConfig.LoadBannerString(this));
            } catch (Exception e1) {
            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }

        final Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            ShortReel_StrFav_Intent = extras.getString("ShortReel_StrFav_Intent");
        }
        progressBar = findViewById(R.id.progressBar);
        rvVideoData = findViewById(R.id.rvVideoData);

        // GridLayoutManager extends LinearLayoutManager, which lets it fit this field. Items are
        // laid out three per row.
        linearLayoutManager = new GridLayoutManager(this, 3);
        rvVideoData.setLayoutManager(linearLayoutManager);

        myList = new ArrayList<>();

        // When the path is not a directory, nothing is listed and the grid shows no items.
        File_Folder = new File(AppDirectories.getFileDirectory(this,"adtr_sticker"));
        if (File_Folder.isDirectory()) {

            listFile = File_Folder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {

                    String Temp = "";

                    if (name.contains(Temp))
                        return true;
                    else
                        return false;
                }
            });

            for (int i = 0; i < listFile.length; i++) {

                myList.add(listFile[i].getAbsolutePath());

            }
        }

        // Called only after the list is fully built, so the adapter sees every file at once.
        GetCategoryVideoData_Stickers(myList);

        rel_back = findViewById(R.id.rel_back);

        rel_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void GetCategoryVideoData_Stickers(final List<String> Newarray) {
        // The file listing already ran synchronously in onCreate, so there is nothing left to wait
        // for and the progress bar is hidden at once.
        progressBar.setVisibility(View.GONE);
        mystickerAdapter = new StickerFavAdapter(Activity_ShortReel_StickerFavList.this, Newarray, new StickerFavAdapter.FavItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {

                // pos is the adapter position and is used directly as an index into Newarray.
                // Newarray is the same list the adapter was built from.
                RequestBuilder<Bitmap> config = Glide.with(Activity_ShortReel_StickerFavList.this).asBitmap().load(Newarray.get(pos));
                config.into(new CustomTarget<Bitmap>() {
                    // Nothing to release, because the bitmap is used only inside onResourceReady.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {

                        // Matching ignores case; for example "shortreel_single_strfav" still
                        // reaches the single-video editor. A value matching no branch adds no
                        // sticker, but the screen still finishes.
                        if(ShortReel_StrFav_Intent.equalsIgnoreCase("ShortReel_Edit_Img_StrFav")){
                            Activity_ShortReel_ImageEdit.addSticker("aaa", "COLOR",bitmap);
                        }else if(ShortReel_StrFav_Intent.equalsIgnoreCase("ShortReel_Single_StrFav")){
                            Activity_ShortReel_SingleVideoEdit.addSticker("aaa", "COLOR",bitmap);
                        }else if(ShortReel_StrFav_Intent.equalsIgnoreCase("ShortReel_Multi_StrFav")){
                            Activity_ShortReel_MultiVideoEdit.addSticker("aaa", "COLOR",bitmap);
                        }else if(ShortReel_StrFav_Intent.equalsIgnoreCase("ShortReel_Frame_StrFav")){
                            Activity_ShortReel_FrameEdit.addSticker("aaa", "COLOR", bitmap);
                        }else if(ShortReel_StrFav_Intent.equalsIgnoreCase("ShortReel_Cake_StrFav")){
                            Activity_ShortReel_CakeEdit.addSticker("aaa", "COLOR", bitmap);
                        }else if(ShortReel_StrFav_Intent.equalsIgnoreCase("ShortReel_Card_StrFav")){
                            Activity_ShortReel_CardEdit.addSticker("aaa", "COLOR",bitmap);
                        }

                        // Closes the list once the bitmap has been dispatched, returning to the
                        // editor that opened it.
                        finish();
                    }
                });
            }
        });
        rvVideoData.setAdapter(mystickerAdapter);
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. A null
     * NetworkInfo gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check
        // if we are connected
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();



    }
    @Override
    public void onPause() {
        super.onPause();

        // Invoked after super.onPause() on every pause of this screen.
        ActivityPauseHook.onActivityPaused();
    }
    @Override
    public void onResume() {
        // Only delegates to the superclass. The grid is built once in onCreate and is not
        // refreshed on resume.
        super.onResume();



    }
}
