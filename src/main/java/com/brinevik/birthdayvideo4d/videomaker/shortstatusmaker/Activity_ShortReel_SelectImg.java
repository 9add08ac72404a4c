/*
 * Lets the user browse device images grouped by folder, pick several, and pass them to the reel
 * flow. bindGallery fills the static AllMainAlbum list from MediaStore. A folder tap shows that
 * album through SubfolderAdapter. Each image tap raises the image's count and appends a
 * SelectedImageRef to the static selectedImagesFolder list, which the horizontal
 * SelectedImagesAdapter strip mirrors; tapping a strip thumbnail undoes both. On done, the pick
 * count is checked against IntMinImg and IntMaxImg. Then CopyImagesTask copies the picks into
 * image_input and opens Activity_ShortReel_ArrangeImg, or addPicksToFiles appends them to the
 * application's file list and returns RESULT_OK.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.util.AdConfig;
import app.util.AlbumFolder;
import app.util.AppDirectories;
import app.util.ImageItem;
import app.util.LayoutInflaterUtils;
import app.util.RtlUtils;
import app.util.SelectedImageRef;

public class Activity_ShortReel_SelectImg extends AppCompatActivity {
    public static final String EXTRA_FROM_PREVIEW = "extra_from_preview";
    /**
     * Albums built by bindGallery, in the order their first image appears in the newest-first
     * query. Every album holds at least one image, and the folder index in each SelectedImageRef
     * points into this list.
     */
    public static ArrayList<AlbumFolder> AllMainAlbum = new ArrayList<AlbumFolder>();
    /**
     * Holds the source path of each image copy_file copied. CopyImagesTask.onPreExecute points it
     * at the application's selected-images list, and copy_file then clears and refills that list.
     */
    public static ArrayList<ImageItem> copy_imageData = new ArrayList<>();
    /**
     * Current picks in tap order. Each entry keeps a folder index, an image index and a path, so
     * removing it can find and decrement the matching ImageItem; onCreate resets it.
     */
    public static ArrayList<SelectedImageRef> selectedImagesFolder = new ArrayList<SelectedImageRef>();
    public static SelectedImagesAdapter clsrecyclerview;
    String GetFilepath;
    public LinearLayout lin_ads;
    public AppPrefs prefs;
    public ProgressBar ProgressBarsaveData;
    public AlbumFolderAdapter clsbaseadapter;
    public SubfolderAdapter clssubfolder;
    public GridView gridFolder, gridSubfolder;
    /**
     * Index of the folder most recently opened from the folder grid.
     */
    public int intsubfolder = 0;
    public RelativeLayout rel_back, rel_done;
    public TextView tv_title, image_nodata;
    public TextView tv_select_count;
    public RecyclerView selectimg_recyclerView;
    public boolean isSelFolder;
    public LinearLayout linBottom;
    public LinearLayout lin_ok;
    public RelativeLayout linGrid;
    public Activity_ShortReel_AppSystem application;
    ArrayList<File> files = new ArrayList<>();
    /**
     * Checked on done: fewer than 2 or more than 30 picks shows a toast and stops there.
     */
    public int IntMinImg = 2, IntMaxImg = 30;
    /**
     * True when the starting intent carries EXTRA_FROM_PREVIEW with any value. Done then skips
     * CopyImagesTask, and back from an open folder returns RESULT_OK.
     */
    public boolean isFromPreview = false;
    /**
     * Re-read from the "New_Image_Add" extra on every resume; the value "ADD_IMAGE", in any case,
     * makes done call addPicksToFiles and finish.
     */
    String EXTRA_ADD_IMAGE = "";
    boolean isPause =false;
    boolean ads_flag;
    SharedPreferences pref;
    ProgressDialog pDialog;

    /**
     * Streams src into dst in 1 KB chunks until read returns no more bytes; FileOutputStream
     * creates dst or truncates an existing one. If src cannot be opened, the exception is thrown
     * before dst is touched. The finally block closes both streams even when a read or write
     * throws.
     */
    public static void CopyImageFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(dst);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
            outStream.close();
            inStream.close();
        } finally {
            inStream.close();
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    /**
     * Empties image_input (the getDirectoryV30 location on Android 11 and later) and copies each
     * pick to i.jpg, where i is its place in selectedImagesFolder. For example, three picks give
     * 0.jpg, 1.jpg and 2.jpg. A failed copy is logged and skipped, so a failure at i = 1 leaves
     * files holding 0.jpg and 2.jpg. It runs on CopyImagesTask's background thread.
     */
    private void copy_file() {
        files.clear();
        copy_imageData.clear();
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            FileUtils.deleteFileInDir(AppDirectories.getDirectoryV30(this, "image_input"));
            file = new File(AppDirectories.getDirectoryV30(this, "image_input"));
        } else {
            FileUtils.deleteFileInDir(AppDirectories.getDirectory("image_input"));
            file = new File(AppDirectories.getDirectory("image_input"));
        }


        GetFilepath = file.toString();
        for (int i = 0; i < selectedImagesFolder.size(); i++) {
            try {
                File sourceLocation = new File(selectedImagesFolder.get(i).getFilepath());
                File targetLocation = new File(GetFilepath + "/" + i + ".jpg");

                ImageItem data = new ImageItem();
                data.setImagePath(sourceLocation.getAbsolutePath());

                CopyImageFile(sourceLocation, targetLocation);
                // Both lists are appended only after the copy succeeds, so they keep the same
                // length and order; copy_imageData stores the source path, not the copy.
                copy_imageData.add(data);
                files.add(new File(GetFilepath + "/" + i + ".jpg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * From the video editor: the picks are copied after the images already in use and appended
     * to the application's file list, which the editor reads again on RESULT_OK.
     */
    private void addPicksToFiles() {
        File dir = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? AppDirectories.getDirectoryV30(this, "image_input") : AppDirectories.getDirectory("image_input"));
        // Numbering starts at the count of files the application already lists, so new names
        // follow the existing ones.
        int n = application.getArrayFiles().size();
        for (SelectedImageRef ref : selectedImagesFolder) {
            File target = new File(dir, n + ".jpg");
            // Steps past names already on disk, so no existing file is overwritten. Example: with
            // 3 listed files and picks A and B, A goes to 3.jpg; B then finds 3.jpg present and
            // moves on to 4.jpg.
            while (target.exists()) {
                target = new File(dir, ++n + ".jpg");
            }
            // A failed copy is logged and not added to the application's list; the other picks
            // still go through.
            try {
                CopyImageFile(new File(ref.getFilepath()), target);
                application.getArrayFiles().add(target);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadImageEditActivity() {
        Intent myIntent = new Intent(Activity_ShortReel_SelectImg.this, Activity_ShortReel_ArrangeImg.class);
        // If the arrange activity is already in the back stack, the activities above it are
        // finished and it comes to the front instead of stacking a second copy.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int layoutDirection = (RtlUtils.isRTL()) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
            getWindow().getDecorView().setLayoutDirection(layoutDirection);
        }

        prefs = new AppPrefs(Activity_ShortReel_SelectImg.this);
        // The locale is applied before setContentView so the inflated layout's strings use the
        // app's chosen language.
        prefs.setLocale(prefs.getAppLocalizationCode(), Activity_ShortReel_SelectImg.this);
        setContentView(R.layout.activity_shortreel_selectimg);
        application = Activity_ShortReel_AppSystem.getInstance();
        isFromPreview = getIntent().hasExtra(EXTRA_FROM_PREVIEW);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads are shown unless isActive_Ads is stored as false; a missing key counts as true.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);

        lin_ads = findViewById(R.id.lin_ads_selectimage);
        if (ads_flag) {
            // Any exception while setting up the banner is ignored, and the rest of onCreate still
            // runs.
            try {
                lin_ads.setVisibility(View.VISIBLE);
                ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                shimmerFrameLayout.startShimmer();
                FrameLayout adContainerView = findViewById(R.id.ad_view_container);
                AdsDisplayHelper.showBannerAds(Activity_ShortReel_SelectImg.this, adContainerView, shimmerFrameLayout, AdConfig.LoadBannerString(Activity_ShortReel_SelectImg.this));
            } catch (Exception ignored) {

            }
        } else {
            lin_ads.setVisibility(View.GONE);
        }


        // Picks are reset before bindGallery rebuilds AllMainAlbum, since their folder and image
        // indices refer to positions in the album list.
        selectedImagesFolder = new ArrayList<SelectedImageRef>();
        // bindView must run first, because bindGallery reads gridFolder and tv_title, which
        // bindView looks up.
        bindView();
        bindGallery();

        // No albums means no external images were found, so the grid is hidden and the no-data
        // message shown.
        if (AllMainAlbum.size() > 0) {
            linGrid.setVisibility(View.VISIBLE);
            image_nodata.setVisibility(View.GONE);
        } else {
            linGrid.setVisibility(View.GONE);
            image_nodata.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isPause =true;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Extras come from the starting intent, so the same add-image mode is read again after
        // each pause.
        Bundle loBundle = getIntent().getExtras();
        if (loBundle != null) {
            EXTRA_ADD_IMAGE = loBundle.getString("New_Image_Add", "");
        }

        if(isPause){
            isPause=false;
        }
        // Restores the done button that the done handler replaced with a progress bar, for example
        // when coming back from the arrange screen.
        ProgressBarsaveData.setVisibility(View.GONE);
        lin_ok.setVisibility(View.VISIBLE);
    }


    /**
     * onPreExecute shows a dialog on the UI thread. doInBackground copies the picks and gives the
     * file list to the application. onPostExecute, back on the UI thread, dismisses the dialog and
     * opens the arrange screen.
     */
    public final class CopyImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_ShortReel_SelectImg.this);
            pDialog.setTitle(getResources().getString(R.string.please_wait));
            pDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            pDialog.show();

            copy_imageData = application.getSelectedImages();

        }

        @Override
        public Void doInBackground(Void... voids) {
            copy_file();
            application.setFileArrayList(files);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            loadImageEditActivity();
        }
    }

    // Groups all gallery images by their bucket (folder) name
    public ArrayList<AlbumFolder> bindGallery() {

        // Does nothing unless the folder grid is showing, and returns the static list either way.
        // It reads the path and bucket name of every external image, newest DATE_TAKEN first.
        // Because images are appended in that order, each album's first image, used as its cover,
        // is its newest.
        if (gridFolder.getVisibility() == View.VISIBLE) {
            int folderIndex = 0;
            AllMainAlbum.clear();
            AllMainAlbum = new ArrayList<AlbumFolder>();
            Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");


            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int collum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            while (cursor.moveToNext()) {
                try {
                    String imgData = cursor.getString(columnIndex);
                    // Images with no bucket name are grouped under the name "0".
                    String folderName = "0";

                    if (cursor.getString(collum_index) != null) {
                        folderName = cursor.getString(collum_index);
                    }

                    // Linear search by folder name. On a match, folderIndex is set to that folder's index
                    // and isSelFolder to true.
                    for (int g = 0; g < AllMainAlbum.size(); g++) {
                        if (AllMainAlbum.get(g).getFolderName().equals(folderName)) {
                            folderIndex = g;
                            isSelFolder = true;
                            break;
                        } else {
                            isSelFolder = false;
                        }
                    }

                    // A match rebuilds that album's list as its old images plus the new one; no
                    // match starts a new album at the end. Example: rows Camera, Screenshots,
                    // Camera give Camera with 2 images and Screenshots with 1.
                    if (isSelFolder) {
                        ArrayList<ImageItem> al_path = new ArrayList<ImageItem>();
                        ImageItem data = new ImageItem();
                        data.setImagePath(imgData);
                        data.setSelected(false);
                        data.setCount(0);
                        al_path.addAll(AllMainAlbum.get(folderIndex).getImageData());
                        al_path.add(data);
                        AllMainAlbum.get(folderIndex).setImageData(al_path);
                    } else {
                        ArrayList<ImageItem> al_path = new ArrayList<ImageItem>();
                        ImageItem data = new ImageItem();
                        data.setImagePath(imgData);
                        data.setSelected(false);
                        data.setCount(0);
                        al_path.add(data);
                        AlbumFolder obj_model = new AlbumFolder();
                        obj_model.setFolderName(folderName);
                        obj_model.setImageData(al_path);
                        AllMainAlbum.add(obj_model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();

            // A fresh adapter is set after each rebuild, laid out as 3 columns with no spacing.
            clsbaseadapter = new AlbumFolderAdapter();
            gridFolder.setHorizontalSpacing(0);
            gridFolder.setVerticalSpacing(0);
            gridFolder.setNumColumns(3);

            tv_title.setText(getResources().getString(R.string.gallery));
            gridFolder.setAdapter(clsbaseadapter);
        }

        return AllMainAlbum;
    }

    /**
     * Looks up the views, attaches the selection strip as a horizontal list, and wires the back
     * and done buttons. Later methods rely on these fields being set.
     */
    public final void bindView() {
        lin_ok = findViewById(R.id.lin_ok);
        lin_ok.setVisibility(View.VISIBLE);

        ProgressBarsaveData = findViewById(R.id.ProgressBarsaveData);
        ProgressBarsaveData.setVisibility(View.GONE);

        rel_back = findViewById(R.id.rel_back);
        tv_title = findViewById(R.id.tv_title);

        gridFolder = findViewById(R.id.gridFolder);
        gridSubfolder = findViewById(R.id.gridSubfolder);

        tv_select_count = findViewById(R.id.tv_select_count);
        selectimg_recyclerView = findViewById(R.id.selectimg_recyclerView);
        rel_done = findViewById(R.id.rel_done);
        linBottom = findViewById(R.id.linBottom);
        linGrid = findViewById(R.id.linGrid);
        image_nodata = findViewById(R.id.image_nodata);

        selectimg_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        clsrecyclerview = new SelectedImagesAdapter();
        selectimg_recyclerView.setAdapter(clsrecyclerview);

        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rel_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar replaces the done button at once; both rejecting branches swap
                // it back. Example: with 1 pick, the toast reads the minimum-selection text
                // followed by 2.
                lin_ok.setVisibility(View.GONE);
                ProgressBarsaveData.setVisibility(View.VISIBLE);
                if (selectedImagesFolder.size() < IntMinImg) {
                    ProgressBarsaveData.setVisibility(View.GONE);
                    lin_ok.setVisibility(View.VISIBLE);
                    Toast.makeText(Activity_ShortReel_SelectImg.this, getResources().getString(R.string.select_minimum) + " " + IntMinImg + " " + getResources().getString(R.string.images), Toast.LENGTH_SHORT).show();
                } else if (selectedImagesFolder.size() <= IntMaxImg) {
                    if (!isFromPreview) {
                        new CopyImagesTask().execute();
                    }
                    // Checked separately from the preview flag above. In add-image mode the picks
                    // are appended to the existing files, the caller gets RESULT_OK, and this
                    // screen closes.
                    if (EXTRA_ADD_IMAGE.equalsIgnoreCase("ADD_IMAGE")) {
                        addPicksToFiles();
                        setResult(RESULT_OK);
                        finish();
                    }

                } else {
                    ProgressBarsaveData.setVisibility(View.GONE);
                    lin_ok.setVisibility(View.VISIBLE);
                    Toast.makeText(Activity_ShortReel_SelectImg.this, getResources().getString(R.string.maximum) + " " + IntMaxImg + " " + getResources().getString(R.string.images_allowed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * With the folder grid showing, back simply closes the screen. With a folder open, a preview
     * caller gets RESULT_OK and the screen finishes; otherwise the application's video images and
     * selection state are cleared. In both cases the folder grid and gallery title come back.
     */
    public void onBackPressed() {
        if (gridFolder.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            if (isFromPreview) {
                setResult(RESULT_OK);
                finish();
            } else {
                application.videoImages.clear();
                application.clearAllSelection();
            }

            try {
                tv_title.setText(getResources().getString(R.string.gallery));
                gridSubfolder.setVisibility(View.GONE);
                gridFolder.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One cell per album. getItem returns the position rather than the album, and a single
     * holderdata field is reused across calls.
     */
    public final class AlbumFolderAdapter extends BaseAdapter {
        public final LayoutInflater inflaterbase;
        public AlbumFolderViewHolder holderdata;

        public AlbumFolderAdapter() {
            inflaterbase = LayoutInflater.from(getApplicationContext());
        }

        public int getCount() {
            return AllMainAlbum.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflaterbase.inflate(R.layout.activity_shortreel_selectfolder1, parent, false);
                holderdata = new AlbumFolderViewHolder();
                holderdata.img_galleryfolder = convertView.findViewById(R.id.img_galleryfolder);
                holderdata.txt_foldername = convertView.findViewById(R.id.txt_foldername);
                holderdata.txt_folder_imgCount = convertView.findViewById(R.id.txt_folder_imgCount);
                convertView.setTag(holderdata);
            } else {
                holderdata = (AlbumFolderViewHolder) convertView.getTag();
            }

            // Every album is created with one image, so index 0 exists; it is the album's newest
            // image.
            Glide.with(getApplicationContext()).load(AllMainAlbum.get(position).getImageData().get(0).getImagePath()).into(holderdata.img_galleryfolder);

            try {
                File file = new File(AllMainAlbum.get(position).getFolderName());
                // File.getName keeps only the text after the last separator in the bucket name.
                holderdata.txt_foldername.setText(file.getName());
                holderdata.txt_folder_imgCount.setText(" " + AllMainAlbum.get(position).getImageData().size() + " ");

                // The click opens this album: a new SubfolderAdapter becomes clssubfolder, which
                // the selection strip later uses to refresh, and the two grids swap visibility.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            intsubfolder = position;
                            clssubfolder = new SubfolderAdapter(position);
                            gridSubfolder.setAdapter(clssubfolder);
                            gridFolder.setVisibility(View.GONE);
                            gridSubfolder.setVisibility(View.VISIBLE);
                            tv_title.setText(file.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public final class AlbumFolderViewHolder {
            public ImageView img_galleryfolder;
            public TextView txt_foldername;
            public TextView txt_folder_imgCount;
        }
    }

    /**
     * Shows the images of album intpos, with a checked overlay on any image whose count is above
     * zero.
     */
    public final class SubfolderAdapter extends BaseAdapter {
        public final LayoutInflater inflater;
        public int intpos;
        public SubfolderViewHolder holdervalue;

        public SubfolderAdapter(int i) {
            intpos = i;
            inflater = LayoutInflater.from(Activity_ShortReel_SelectImg.this);
        }

        /**
         * Lets SelectedImagesAdapter check whether a removed pick belongs to the folder now on
         * screen.
         */
        public int getFolderId() {
            return intpos;
        }

        public int getCount() {
            return AllMainAlbum.get(intpos).getImageData().size();
        }

        public Object getItem(int position) {
            return AllMainAlbum.get(intpos).getImageData().get(position);
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_shortreel_subfolder, parent, false);
                holdervalue = new SubfolderViewHolder();
                holdervalue.img_subPhotos = convertView.findViewById(R.id.img_subPhotos);
                holdervalue.img_subPhotos_select = convertView.findViewById(R.id.img_subPhotos_select);
                holdervalue.rel_unchek = convertView.findViewById(R.id.rel_unchek);
                holdervalue.rel_chek = convertView.findViewById(R.id.rel_chek);
                convertView.setTag(holdervalue);
            } else {
                holdervalue = (SubfolderViewHolder) convertView.getTag();
            }

            try {
                Glide.with(Activity_ShortReel_SelectImg.this).load(AllMainAlbum.get(intpos).getImageData().get(position).getImagePath()).into(holdervalue.img_subPhotos);

                Glide.with(Activity_ShortReel_SelectImg.this).load(AllMainAlbum.get(intpos).getImageData().get(position).getImagePath()).into(holdervalue.img_subPhotos_select);

                // The count goes up once per pick, and nothing stops the same image being picked
                // again. A picked image therefore shows the checked overlay until its count
                // returns to 0.
                if (AllMainAlbum.get(intpos).getImageData().get(position).getCount() == 0) {
                    holdervalue.rel_unchek.setVisibility(View.VISIBLE);
                    holdervalue.rel_chek.setVisibility(View.GONE);
                } else {
                    int intcount = AllMainAlbum.get(intpos).getImageData().get(position).getCount();
                    holdervalue.rel_unchek.setVisibility(View.GONE);
                    holdervalue.rel_chek.setVisibility(View.VISIBLE);
                }

                // A new listener each bind ties the tap to the image's current position in album
                // intpos.
                convertView.setOnClickListener(new SubImageClickListener(position));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }


        public final class SubfolderViewHolder {
            public ImageView img_subPhotos;
            public ImageView img_subPhotos_select;
            public RelativeLayout rel_unchek;
            public RelativeLayout rel_chek;
        }

        /**
         * intselImg indexes an image inside album intpos, the folder of the enclosing adapter.
         */
        public final class SubImageClickListener implements View.OnClickListener {

            private final int intselImg;

            public SubImageClickListener(int intpos) {
                intselImg = intpos;
            }

            @Override
            public void onClick(View arg0) {
                try {

                    // Paths ending in .gif or .GIF are refused with a toast and no pick is made.
                    if (AllMainAlbum.get(intpos).getImageData().get(intselImg).getImagePath().endsWith(".gif") || AllMainAlbum.get(intpos).getImageData().get(intselImg).getImagePath().endsWith(".GIF")) {
                        Toast.makeText(Activity_ShortReel_SelectImg.this, getResources().getString(R.string.please_select_only_images), Toast.LENGTH_SHORT).show();

                        return;
                    }

                    // Picks register only when FileUtils.Menu_Category_Type equals "Multi_Photo",
                    // ignoring case; any other type makes the tap do nothing.
                    if (FileUtils.Menu_Category_Type.equalsIgnoreCase("Multi_Photo")) {
                        // This limit is the literal 30, while the toast shows IntMaxImg.
                        if (selectedImagesFolder.size() < 30) {

                            // The count increment and the new reference are made together, so a
                            // strip removal can undo exactly one pick.
                            AllMainAlbum.get(intpos).getImageData().get(intselImg).countadd();
                            selectedImagesFolder.add(new SelectedImageRef(intpos, intselImg, AllMainAlbum.get(intpos).getImageData().get(intselImg).getImagePath()));

                            tv_select_count.setText(" " + selectedImagesFolder.size() + " ");

                            holdervalue.rel_unchek.setVisibility(View.GONE);
                            holdervalue.rel_chek.setVisibility(View.VISIBLE);

                            // Rebinding both adapters redraws the strip from the list and the grid
                            // overlays from the counts.
                            clsrecyclerview.notifyDataSetChanged();
                            clssubfolder.notifyDataSetChanged();

                            selectimg_recyclerView.smoothScrollToPosition(selectedImagesFolder.size());
                        } else {
                            Toast.makeText(Activity_ShortReel_SelectImg.this, getResources().getString(R.string.maximum) + " " + IntMaxImg + " " + getResources().getString(R.string.images_allowed), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows selectedImagesFolder in pick order; tapping a thumbnail removes that pick.
     */
    public final class SelectedImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectedImageViewHolder(LayoutInflaterUtils.inflate(parent, R.layout.activity_shortreel_selectfolder, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            try {
                final SelectedImageViewHolder holderdata = (SelectedImageViewHolder) holder;
                Glide.with(Activity_ShortReel_SelectImg.this).load(selectedImagesFolder.get(position).getFilepath()).into(holderdata.imageview);

                holderdata.imageview.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(View view) {
                        try {
                            // Undoes one pick by decrementing the count on the album image this
                            // reference points to.
                            AllMainAlbum.get(selectedImagesFolder.get(position).getFolderIndex()).getImageData().get(selectedImagesFolder.get(position).getFileIndex()).countremove();

                            // The folder grid is refreshed only when the removed pick lies in the
                            // folder now shown. Picks can only be made from an open folder, so
                            // clssubfolder is already set here.
                            if (clssubfolder.getFolderId() == selectedImagesFolder.get(position).getFolderIndex()) {
                                clssubfolder.notifyDataSetChanged();
                            }

                            selectedImagesFolder.remove(position);
                            tv_select_count.setText(" " + selectedImagesFolder.size() + " ");
                            // A full rebind gives each row a listener with its new position.
                            // Example: with picks A, B, C, removing B at 1 moves C to position 1.
                            notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return selectedImagesFolder.size();
        }

        public final class SelectedImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageview;

            public SelectedImageViewHolder(View view) {
                super(view);
                imageview = view.findViewById(R.id.imageview);
            }
        }
    }

}
