/*
 * Shows the device's images grouped by MediaStore bucket and lets the user pick one, which is then
 * passed on according to FileUtils.Menu_Category_Type. onCreate binds the views, fills the static
 * AllMainAlbum list through bindGallery, and shows either the grids or an empty-state view. Two
 * GridViews share the screen: the folder grid lists albums through GridFolderAdapter, and tapping
 * an album swaps it for the sub-folder grid, where SubFolderAdapter lists that album's images.
 * Both adapters read AllMainAlbum directly by index. Back returns from the sub-folder grid to the
 * folder grid before it leaves the activity.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AdsDisplayHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.File;
import java.util.ArrayList;

import app.util.AdConfig;
import app.util.AlbumFolder;
import app.util.ImageItem;
import app.util.RtlUtils;
import app.util.SelectedImageRef;

public class Activity_ShortReel_SelectSingle extends AppCompatActivity {
    public static final String EXTRA_FROM_PREVIEW = "extra_from_preview";
    /**
     * Static, so the album list outlives this activity instance; bindGallery clears and replaces
     * it, and both adapters index into it by position.
     */
    public static ArrayList<AlbumFolder> AllMainAlbum = new ArrayList();
    /**
     * Static list of picks; onCreate resets it, and the image click handler reads its first entry
     * to get the path it passes on.
     */
    public static ArrayList<SelectedImageRef> selectedImagesFolder = new ArrayList();
    LinearLayout ads_banner;
    boolean ads_flag;
    public GridFolderAdapter clsbaseadapter;
    public Activity_ShortReel_AppSystem application;
    public SubFolderAdapter clssubfolder;
    public GridView gridFolder;
    public GridView gridSubfolder;
    /**
     * Scratch flag set by bindGallery's folder search to record whether the current image's bucket
     * already has an album.
     */
    public boolean isSelFolder;
    public RelativeLayout linGrid;
    SharedPreferences pref;
    public AppPrefs prefs;
    public RelativeLayout rel_back;
    public TextView tv_title;
    public TextView image_nodata;

    /**
     * Index of the album last opened in the sub-folder grid.
     */
    public int intsubfolder = 0;
    /**
     * True when the launching intent carries EXTRA_FROM_PREVIEW; this changes what back does from
     * the sub-folder grid.
     */
    public boolean isFromPreview = false;
    String EXTRA_ADD_IMAGE = "";
    boolean isPause = false;

    /**
     * Rebuilds AllMainAlbum from MediaStore only while the folder grid is visible; otherwise it
     * returns the current list unchanged. Images arrive newest first by DATE_TAKEN and are grouped
     * by bucket display name, so albums appear in the order their newest image is met, and each
     * album's first image is its newest. For rows in buckets Camera, Camera, Screenshots, this
     * yields two albums: Camera with two images and Screenshots with one.
     */
    public ArrayList<AlbumFolder> bindGallery() {
        String imgPath;
        String folderName = "";
        if (gridFolder.getVisibility() == View.VISIBLE) {
            int iFolder = 0;
            AllMainAlbum.clear();
            AllMainAlbum = new ArrayList<AlbumFolder>();

            String[] columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            Cursor imagecursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
            int image_column_index = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucket_column_index = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            while (imagecursor.moveToNext()) {
                try {
                    imgPath = imagecursor.getString(image_column_index);
                    // A row with no bucket name is filed under the folder name "0" instead of
                    // null, so the name comparison below always gets a string.
                    if (imagecursor.getString(bucket_column_index) == null) {
                        folderName = "0";
                    } else {
                        folderName = imagecursor.getString(bucket_column_index);
                    }

                    // Linear search by name; on a match, iFolder points at that album and the loop
                    // stops with isSelFolder true.
                    for (int k = 0; k < AllMainAlbum.size(); k++) {
                        if (AllMainAlbum.get(k).getFolderName().equals(folderName)) {
                            isSelFolder = true;
                            iFolder = k;
                            break;
                        } else {
                            isSelFolder = false;
                        }
                    }
                    // The album's image list is replaced by a new list that holds the old items
                    // plus this one, which keeps date order within the album.
                    if (isSelFolder) {
                        ArrayList<ImageItem> arylistImgData = new ArrayList<ImageItem>();
                        ImageItem objImage = new ImageItem();
                        objImage.setImagePath(imgPath);
                        objImage.setSelected(false);
                        objImage.setCount(0);
                        arylistImgData.addAll(AllMainAlbum.get(iFolder).getImageData());
                        arylistImgData.add(objImage);
                        AllMainAlbum.get(iFolder).setImageData(arylistImgData);
                    } else {
                        // The first image of a bucket not yet seen starts a new album at the end
                        // of the list.
                        ArrayList<ImageItem> arylistImgData = new ArrayList<ImageItem>();
                        ImageItem objImage = new ImageItem();
                        objImage.setImagePath(imgPath);
                        objImage.setSelected(false);
                        objImage.setCount(0);
                        arylistImgData.add(objImage);
                        AlbumFolder objFolder = new AlbumFolder();
                        objFolder.setFolderName(folderName);
                        objFolder.setImageData(arylistImgData);
                        AllMainAlbum.add(objFolder);
                    }
                } catch (Exception e) {
                    // A failing row is logged and skipped, and the scan continues with the next
                    // row.
                    e.printStackTrace();
                }

            }
            // The cursor is closed after the scan; from here on the adapter reads only
            // AllMainAlbum.
            imagecursor.close();

            clsbaseadapter = new GridFolderAdapter();
            gridFolder.setHorizontalSpacing(0);
            gridFolder.setVerticalSpacing(0);
            // Three columns with no spacing between cells.
            gridFolder.setNumColumns(3);

            tv_title.setText(getResources().getString(R.string.gallery));
            gridFolder.setAdapter(clsbaseadapter);
        }
        return AllMainAlbum;
    }

    /**
     * Must run before bindGallery, which reads gridFolder's visibility and writes tv_title.
     */
    public final void bindView() {
        rel_back = findViewById(R.id.rel_back);
        tv_title = findViewById(R.id.tv_title);

        gridFolder = findViewById(R.id.gridFolder);
        gridSubfolder = findViewById(R.id.gridSubfolder);
        linGrid = findViewById(R.id.linGrid);
        image_nodata = findViewById(R.id.image_nodata);

        rel_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * From the folder grid, back just finishes. From the sub-folder grid, it finishes with
     * RESULT_OK when the screen was opened from preview. Otherwise it clears the application's
     * videoImages and selection and stays open. In both sub-folder cases the folder grid and the
     * gallery title are then restored.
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

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        AppPrefs appPrefs = new AppPrefs(this);
        this.prefs = appPrefs;
        appPrefs.setLocale(appPrefs.getAppLocalizationCode(), this);
        setContentView(R.layout.activity_shortreel_selectsingle);

        // Shared application object whose videoImages and selection are cleared when backing out
        // of an album.
        application = Activity_ShortReel_AppSystem.getInstance();

        isFromPreview = getIntent().hasExtra(EXTRA_FROM_PREVIEW);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads are shown unless the default preferences hold false under AppConstants.isActive_Ads.
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);

        ads_banner = findViewById(R.id.ads_banner);
        if (ads_flag) {
            try {
                ads_banner.setVisibility(View.VISIBLE);

                ShimmerFrameLayout mShimmerLayout = findViewById(R.id.shimmer_view_container);
                mShimmerLayout.setVisibility(View.VISIBLE);
                // The shimmer placeholder runs while AdsDisplayHelper fills the banner container;
                // any exception here is swallowed and the screen carries on without the banner.
                mShimmerLayout.startShimmer();

                AdsDisplayHelper.showBannerAds(this,
                        (FrameLayout) findViewById(R.id.ad_view_container),
                        mShimmerLayout,
                        AdConfig.LoadBannerString(this));
            } catch (Exception e) {

            }
        } else {
            ads_banner.setVisibility(View.GONE);
        }

        // Reset on every creation because the list is static and the click handler reads its first
        // entry.
        selectedImagesFolder = new ArrayList<SelectedImageRef>();

        bindView();

        bindGallery();

        // An empty gallery hides the grids and shows the no-data view instead.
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
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, copies the "New_Image_Add" extra into EXTRA_ADD_IMAGE when the intent
        // has extras; getString gives null when that key is absent.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            EXTRA_ADD_IMAGE = b.getString("New_Image_Add");
        }

        // Clears the flag that onPause set.
        if (isPause) {
            isPause = false;
        }
    }

    /**
     * Shows one cell per album, with its newest image as the cover, its name and its image count.
     */
    public final class GridFolderAdapter extends BaseAdapter {
        public LayoutInflater inflaterbase = LayoutInflater.from(getApplicationContext());

        public FolderHolder holderdata;

        /**
         * Reuses convertView and its FolderHolder tag when the grid recycles a cell; holderdata is
         * adapter-wide state that points at whichever cell was bound last.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflaterbase.inflate(R.layout.activity_shortreel_selectfolder1, parent, false);
                holderdata = new FolderHolder();
                holderdata.img_galleryfolder = convertView.findViewById(R.id.img_galleryfolder);
                holderdata.txt_foldername = convertView.findViewById(R.id.txt_foldername);
                holderdata.txt_folder_imgCount = convertView.findViewById(R.id.txt_folder_imgCount);
                convertView.setTag(holderdata);
            } else holderdata = (FolderHolder) convertView.getTag();

            // Index 0 always exists here because bindGallery only creates an album with one image
            // already in it; given the DESC order, this is the album's newest image.
            String impath = AllMainAlbum.get(position).getImageData().get(0).getImagePath();
            Glide.with(getApplicationContext()).load(impath).into(holderdata.img_galleryfolder);

            // Get the name for the folder
            try {
                // File.getName keeps only the part after the last separator, so a plain bucket
                // name is shown unchanged.
                final File file = new File(AllMainAlbum.get(position).getFolderName());
                holderdata.txt_foldername.setText(file.getName());
                // The count is padded with one space on each side, for example " 12 ".
                holderdata.txt_folder_imgCount.setText(" " + AllMainAlbum.get(position).getImageData().size() + " ");

                // open the folder's images
                convertView.setOnClickListener(new View.OnClickListener() {

                    // Opens the tapped album: a new SubFolderAdapter is built for its index and
                    // the two grids swap visibility. Hiding the folder grid also stops bindGallery
                    // from rebuilding while an album is open.
                    public void onClick(View v) {
                        try {
                            intsubfolder = position;

                            clssubfolder = new SubFolderAdapter(position);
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

        public int getCount() {
            return AllMainAlbum.size();
        }

        /**
         * Returns the position itself rather than the album.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public final class FolderHolder {
            public ImageView img_galleryfolder;
            public TextView txt_foldername;
            public TextView txt_folder_imgCount;

            public FolderHolder() {
            }
        }
    }

    /**
     * Lists the images of the album at intpos. The index is fixed at construction, so a new
     * adapter is made whenever another album is opened.
     */
    public final class SubFolderAdapter extends BaseAdapter {
        public ImageHolder holdervalue;
        public LayoutInflater inflater;
        public int intpos = 0;

        public SubFolderAdapter(int intVal) {
            this.intpos = intVal;
            inflater = LayoutInflater.from(Activity_ShortReel_SelectSingle.this);
        }

        public int getCount() {
            return AllMainAlbum.get(intpos).getImageData().size();
        }

        public int getFolderId() {
            return intpos;
        }

        public Object getItem(int position) {
            return AllMainAlbum.get(intpos).getImageData().get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Both image views load the same path. A count of 0 shows the unchecked overlay and any
         * other count shows the checked one; bindGallery sets every count to 0. A new click
         * listener is attached on each bind so a recycled cell carries its current position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_shortreel_subfolder, parent, false);
                holdervalue = new ImageHolder();
                holdervalue.img_subPhotos = convertView.findViewById(R.id.img_subPhotos);
                holdervalue.img_subPhotos_select = convertView.findViewById(R.id.img_subPhotos_select);
                holdervalue.rel_unchek = convertView.findViewById(R.id.rel_unchek);
                holdervalue.rel_chek = convertView.findViewById(R.id.rel_chek);

                convertView.setTag(holdervalue);
            } else holdervalue = (ImageHolder) convertView.getTag();
            try {
                Glide.with(Activity_ShortReel_SelectSingle.this).load(AllMainAlbum.get(intpos).getImageData().get(position)
                        .getImagePath()).into(holdervalue.img_subPhotos);
                Glide.with(Activity_ShortReel_SelectSingle.this).load(AllMainAlbum.get(intpos).getImageData().get(position)
                        .getImagePath()).into(holdervalue.img_subPhotos_select);

                if (AllMainAlbum.get(intpos).getImageData().get(position).getCount() == 0) {
                    holdervalue.rel_unchek.setVisibility(View.VISIBLE);
                    holdervalue.rel_chek.setVisibility(View.GONE);
                } else {
                    int countvale = AllMainAlbum.get(intpos).getImageData().get(position).getCount();
                    holdervalue.rel_unchek.setVisibility(View.GONE);
                    holdervalue.rel_chek.setVisibility(View.VISIBLE);
                }

                // image Selection :
                convertView.setOnClickListener(new ImageClickListener(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public final class ImageHolder {
            public ImageView img_subPhotos;
            public ImageView img_subPhotos_select;
            public RelativeLayout rel_chek;
            public RelativeLayout rel_unchek;

            public ImageHolder() {
            }
        }

        /**
         * Handles a tap on one image, using the enclosing adapter's intpos as the album index and
         * intselImg as the image index.
         */
        public final class ImageClickListener implements View.OnClickListener {
            public final int intselImg;

            public ImageClickListener(int intpos) {
                this.intselImg = intpos;
            }

            public void onClick(View v) {
                try {
                    // Paths ending in ".gif" or ".GIF" are refused with a toast, and nothing is
                    // recorded.
                    if (AllMainAlbum.get(intpos).getImageData().get(intselImg).getImagePath().endsWith(".gif") || AllMainAlbum.get(intpos).getImageData().get(intselImg).getImagePath().endsWith(".GIF")) {
                        Toast.makeText(Activity_ShortReel_SelectSingle.this, getResources().getString(R.string.please_select_only_images), Toast.LENGTH_SHORT).show();
                    } else if (FileUtils.Menu_Category_Type.equalsIgnoreCase("Single_Photo")) {
                        // "Single_Photo", matched ignoring case, opens the crop screen with the
                        // path and the "VM_Single_Crop" marker, then finishes this screen.
                        selectedImagesFolder.add(new SelectedImageRef(intpos, intselImg, AllMainAlbum.get(intpos).getImageData().get(intselImg).getImagePath()));

                        // Index 0 is read, so the path passed on is that of the first entry added
                        // since onCreate reset the list.
                        File f = new File(selectedImagesFolder.get(0).getFilepath());

                        Intent i = new Intent(Activity_ShortReel_SelectSingle.this, Activity_ShortReel_CropImg.class);
                        i.putExtra("image-path", f.getAbsolutePath());
                        i.putExtra("Photo_Crop_Intent", "VM_Single_Crop");
                        startActivity(i);

                        finish();
                    } else if (FileUtils.Menu_Category_Type.equalsIgnoreCase("Frame_Gallery")) {
                        // "Frame_Gallery" returns the path under "image-path" as this activity's
                        // RESULT_OK result; the empty bundle adds no extras.
                        selectedImagesFolder.add(new SelectedImageRef(intpos, intselImg, AllMainAlbum.get(intpos).getImageData().get(intselImg).getImagePath()));

                        File f = new File(selectedImagesFolder.get(0).getFilepath());

                        Bundle b = new Bundle();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(b);
                        returnIntent.putExtra("image-path", f.getAbsolutePath());
                        setResult(RESULT_OK, returnIntent);

                        finish();
                    } else if (FileUtils.Menu_Category_Type.equalsIgnoreCase("Cake_Gallery")) {
                        // "Cake_Gallery" does the same as "Frame_Gallery". Any other category
                        // value leaves the tap with no effect.
                        selectedImagesFolder.add(new SelectedImageRef(intpos, intselImg, AllMainAlbum.get(intpos).getImageData().get(intselImg).getImagePath()));

                        File f = new File(selectedImagesFolder.get(0).getFilepath());

                        Bundle b = new Bundle();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(b);
                        returnIntent.putExtra("image-path", f.getAbsolutePath());
                        setResult(RESULT_OK, returnIntent);

                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
