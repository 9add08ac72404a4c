/*
 * Runs the My Creation screen around a single tab index. The video and frame tabs swap a fresh
 * fragment into the container. The cake, card and status tabs hide that container and fill the
 * grid from files in app folders. showTab records currentTab and rebuilds the lists, and openItem
 * reads those same lists by grid position, so a tap resolves against the list the shown tab built.
 * The shared FileUtils.Menu_Creation_Type flag is set on create and again on each resume. Back
 * goes to the main menu rather than to the previous screen.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.CreatedImageAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ShortReelImageAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ShortReelVideoStatusAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder.FrameListFragment;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder.VideoListFragment;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder.FileUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder.ItemClickHelper;

import java.io.File;
import java.util.ArrayList;

import app.util.AppDirectories;
import app.util.VideoData;
import app.util.VideoSorter;

/**
 * My Creation: tabs over the made videos and frames (their fragments) and the saved cakes, cards
 * and status videos (their adapters). A tap opens the matching share screen, which comes back
 * here because Menu_Creation_Type is "Creation_Click".
 */
public class Activity_ShortReel_CreationMenu extends AppCompatActivity {
    /**
     * These indices are also positions in TAB_IDS. onResume's check currentTab >= TAB_CAKES relies
     * on cakes, cards and status being the last three.
     */
    static final int TAB_VIDEOS = 0, TAB_FRAMES = 1, TAB_CAKES = 2, TAB_CARDS = 3, TAB_STATUS = 4;
    /**
     * Order must match the TAB_ constants, because showTab marks the view at the tab's index as
     * selected.
     */
    static final int[] TAB_IDS = {R.id.tab_videos, R.id.tab_frames, R.id.tab_cakes, R.id.tab_cards, R.id.tab_status};

    RecyclerView rvCreation;
    View container;
    /**
     * -1 means no tab has been chosen yet; onCreate replaces it with TAB_VIDEOS before the first
     * onResume.
     */
    int currentTab = -1;
    /**
     * Holds absolute paths for the cake or card tab. The list is reused and cleared on each load,
     * and openItem indexes into it by grid position.
     */
    ArrayList<String> imageList = new ArrayList<>();
    /**
     * Rebuilt by loadStatusVideos and indexed by openItem while the status tab is shown.
     */
    ArrayList<VideoData> statusList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.Menu_Creation_Type = "Creation_Click";
        setContentView(R.layout.activity_shortreel_creationmenu);
        container = findViewById(R.id.creation_container);
        rvCreation = findViewById(R.id.rv_creation);
        // This two-column grid is used only by the cake, card and status tabs.
        rvCreation.setLayoutManager(new GridLayoutManager(this, 2));
        ItemClickHelper.addTo(rvCreation).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int i, View view) {
                // openItem resolves i against the list that the current tab built.
                openItem(i);
            }
        });
        findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        for (int tab = 0; tab < TAB_IDS.length; tab++) {
            // Copied into a final local because the anonymous listener must capture an effectively
            // final value, not the loop counter.
            final int selected = tab;
            findViewById(TAB_IDS[tab]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(selected);
                }
            });
        }
        // Starts on the videos tab, which moves currentTab from -1 to 0.
        showTab(TAB_VIDEOS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a share screen: the flag may have been changed there, and files may be gone.
        FileUtils.Menu_Creation_Type = "Creation_Click";
        // Only the file-backed tabs are reloaded; the video and frame fragments are left as they
        // are.
        if (currentTab >= TAB_CAKES) {
            showTab(currentTab);
        }
    }

    /**
     * Android 11 (API 30) and later use the context-aware folder lookup; older versions use the
     * context-free one.
     */
    String getFolder(String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AppDirectories.getDirectoryV30(this, name);
        }
        return AppDirectories.getDirectory(name);
    }

    void showTab(int tab) {
        // Set first so that openItem and onResume see the new tab.
        currentTab = tab;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == tab);
        }
        if (tab == TAB_VIDEOS || tab == TAB_FRAMES) {
            // A new fragment instance is created on every selection, even when the same tab is
            // chosen again.
            Fragment fragment = tab == TAB_VIDEOS ? new VideoListFragment() : new FrameListFragment();
            rvCreation.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            // commitNow applies the replace synchronously, so the container holds the new fragment
            // before showTab returns.
            getSupportFragmentManager().beginTransaction().replace(R.id.creation_container, fragment).commitNow();
            return;
        }
        // A fragment left over from the video or frame tab is removed so that only the grid shows.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.creation_container);
        if (shown != null) {
            getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        }
        container.setVisibility(View.GONE);
        rvCreation.setVisibility(View.VISIBLE);
        if (tab == TAB_STATUS) {
            loadStatusVideos();
            rvCreation.setAdapter(new ShortReelVideoStatusAdapter(this, R.layout.shortreel_adtr_creat_videostatuslist, statusList));
        } else {
            // Cleared before refilling because the cake and card tabs share this one list.
            imageList.clear();
            // listFiles returns null for a missing or unreadable folder, which leaves the list
            // empty. Files are added in listing order, with no sorting.
            File[] files = new File(getFolder(tab == TAB_CAKES ? "ShortReel_Cake_Img" : "ShortReel_Card_Img")).listFiles();
            if (files != null) {
                for (File file : files) {
                    imageList.add(file.getAbsolutePath());
                }
            }
            rvCreation.setAdapter(tab == TAB_CAKES
                    ? new CreatedImageAdapter(this, R.layout.shortreel_adtr_creat_cakelist, imageList)
                    : new ShortReelImageAdapter(this, R.layout.shortreel_adtr_creat_cardlist, imageList));
        }
    }

    /** The rendered statuses with their durations, newest first; unreadable files are left out. */
    void loadStatusVideos() {
        // Cleared first so that a reload does not append duplicates.
        statusList.clear();
        File[] files = new File(getFolder("Birthday_Status")).listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            try {
                VideoData videoData = new VideoData();
                // The id is the index in the raw listing, so it need not match the entry's
                // position after sorting.
                videoData.setId(i);
                videoData.setCreateTime(files[i].lastModified());
                videoData.setFilePath(files[i].getAbsolutePath());
                videoData.setFileName(files[i].getName());
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(this, Uri.fromFile(files[i]));
                    // extractMetadata gives null when no duration is present. parseLong then
                    // throws and the outer catch drops the file.
                    videoData.setDuration(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                } finally {
                    // Released in finally, so a failed setDataSource or parse still frees the
                    // retriever.
                    retriever.release();
                }
                // Added only after every step has succeeded, so a failing file leaves no
                // half-filled entry.
                statusList.add(videoData);
            } catch (Exception e) {
            }
        }
        // Sorts newest first by lastModified, so list order can differ from the listing order kept
        // in each id.
        VideoSorter.sort(statusList);
    }

    void openItem(int position) {
        Intent intent;
        if (currentTab == TAB_STATUS) {
            intent = new Intent(this, Activity_ShortReel_ShareVideoStatus.class);
            // The share screen gets the full file path under EXTRA_TEXT.
            intent.putExtra(Intent.EXTRA_TEXT, statusList.get(position).getFilePath());
        } else {
            intent = new Intent(this, Activity_ShortReel_ShareImg.class);
            // Only the bare file name is passed, together with an extra that tells cake from card.
            intent.putExtra("name", new File(imageList.get(position)).getName());
            intent.putExtra("shortreel_share_img", currentTab == TAB_CAKES ? "ShortReel_Cake_Intent" : "ShortReel_Card_Intent");
            // CLEAR_TOP closes the activities above an existing share-image screen in the task
            // instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP returns to the main menu already in the task and closes the screens above it.
        Intent intent = new Intent(this, Activity_ShortReel_MainMenu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
