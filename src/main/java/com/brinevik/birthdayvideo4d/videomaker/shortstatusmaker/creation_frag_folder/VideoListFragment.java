/*
 * Shows the videos in an app output directory as a two-column staggered grid and opens a share
 * screen with the tapped video's path. onCreateView starts getMyvideos. On a plain background
 * thread, getMyvideos lists the directory, reads each file's duration, sorts the list with
 * VideoSorter and posts a message to the fragment's Handler. The handler runs iniData on the main
 * thread, which attaches the adapter and click listener. That message is handled only after
 * onCreateView returns, so the RecyclerView and layout manager set up there already exist.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.Activity_ShortReel_ShareVideo;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ShortReelVideoAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder.ItemClickHelper;

import java.io.File;
import java.util.ArrayList;

import app.util.AppDirectories;
import app.util.VideoData;
import app.util.VideoSorter;

public class VideoListFragment extends Fragment {

    /**
     * Message codes posted by the scan thread; the handler acts only on SUCCESS, so after a
     * FAILURE the grid never gets an adapter.
     */
    static final int WHAT_GET_ALL_MY_VIDEO_FAILURE = 101;
    static final int WHAT_GET_ALL_MY_VIDEO_SUCCESS = 100;
    View view;
    Context mContext;
    public StaggeredGridLayoutManager staggeredGridLayoutManager;
    ArrayList<VideoData> listMyVideos;
    ShortReelVideoAdapter myVideoMakerAdapter;
    RecyclerView mGvMyVideo;
    File dir;
    // Receives the result of the background video scan on the UI thread
    @SuppressLint({"HandlerLeak"})
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == WHAT_GET_ALL_MY_VIDEO_SUCCESS) {
                VideoListFragment.showVideos(VideoListFragment.this);
            }
        }
    };

    /**
     * Static access to the handler, used by the scan thread to post its result.
     */
    public static Handler getHandler(VideoListFragment videoListFragment) {
        return videoListFragment.handler;
    }

    /**
     * Static entry point the handler uses to run iniData on success.
     */
    public static void showVideos(VideoListFragment videoListFragment) {
        videoListFragment.iniData();
    }

    private void getMyvideos() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        VideoListFragment.this.dir = new File(AppDirectories.getDirectoryV30(VideoListFragment.this.getActivity(), "Birthday_ShortReel_Maker"));
                    } else {
                        VideoListFragment.this.dir = new File(AppDirectories.getDirectory("Birthday_ShortReel_Maker"));
                    }
                    // If the path is not a directory, FAILURE is sent and listMyVideos keeps its
                    // earlier value, which is null on the first scan.
                    if (VideoListFragment.this.dir.isDirectory()) {
                        VideoListFragment.this.listMyVideos = new ArrayList<>();
                        String[] list = VideoListFragment.this.dir.list();
                        // Each entry's id is its index in the raw listing, taken before sorting. A
                        // file whose duration cannot be read or parsed is skipped by the inner
                        // catch, so ids can have gaps: if entry 1 fails, entries 0 and 2 are kept.
                        for (int i = 0; i < list.length; i++) {
                            try {
                                File file = new File(VideoListFragment.this.dir, list[i]);
                                VideoData videoData = new VideoData();
                                videoData.setId(i);
                                videoData.setCreateTime(file.lastModified());
                                videoData.setFilePath(file.getAbsolutePath());
                                videoData.setFileName(file.getName());
                                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                try {
                                    mediaMetadataRetriever.setDataSource(VideoListFragment.this.getActivity(), Uri.fromFile(file));
                                    videoData.setDuration(Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                                } finally {
                                    mediaMetadataRetriever.release();
                                }
                                VideoListFragment.this.listMyVideos.add(videoData);
                            } catch (Exception e) {
                            }
                        }
                        // The sort happens before the message is posted, so iniData sees the final
                        // order, and click positions index this sorted list.
                        VideoSorter.sort(VideoListFragment.this.listMyVideos);
                        VideoListFragment.getHandler(VideoListFragment.this).sendEmptyMessage(VideoListFragment.WHAT_GET_ALL_MY_VIDEO_SUCCESS);
                        return;
                    }
                    VideoListFragment.getHandler(VideoListFragment.this).sendEmptyMessage(VideoListFragment.WHAT_GET_ALL_MY_VIDEO_FAILURE);
                } catch (Exception unused) {
                    VideoListFragment.getHandler(VideoListFragment.this).sendEmptyMessage(VideoListFragment.WHAT_GET_ALL_MY_VIDEO_FAILURE);
                }
            }
        }).start();
    }

    /**
     * Builds the adapter over listMyVideos and adds a click listener that sends the tapped video's
     * absolute path under the standard EXTRA_TEXT key.
     */
    private void iniData() {
        this.myVideoMakerAdapter = new ShortReelVideoAdapter(getActivity(), R.layout.shortreel_adtr_creat_videolist, this.listMyVideos);
        this.mGvMyVideo.setAdapter(this.myVideoMakerAdapter);
        ItemClickHelper clickHelper = ItemClickHelper.addTo(this.mGvMyVideo);
        clickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            public void onItemClicked(RecyclerView recyclerView, int i, View view) {
                Intent intent = new Intent(VideoListFragment.this.getActivity(), Activity_ShortReel_ShareVideo.class);
                intent.putExtra("android.intent.extra.TEXT", VideoListFragment.this.listMyVideos.get(i).getFilePath());
                VideoListFragment.this.startActivity(intent);
            }
        });
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.view = layoutInflater.inflate(R.layout.creation_frag_videolist, viewGroup, false);
        this.mContext = getActivity();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The thread starts before mGvMyVideo is assigned, but its result is handled on the main
        // thread only after this method returns.
        getMyvideos();
        this.mGvMyVideo = this.view.findViewById(R.id.gv_my_video);
        // Two columns that fill vertically; each item keeps its own height, so rows need not line
        // up.
        this.staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.mGvMyVideo.setLayoutManager(this.staggeredGridLayoutManager);
        return this.view;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
