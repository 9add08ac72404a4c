/*
 * Shows the files of one media folder in a three-column grid, with an empty-state view when there
 * is nothing to show. onCreateView sets up the grid and views, and each onResume calls loadMedia.
 * loadMedia resolves the folder for the running API level and resets the list. Only when the
 * folder exists and the storage permission is held does it pass the folder to displayfiles, which
 * adds one MediaItem per file to downloadImageList and builds a new MediaAdapter from that list.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.MediaAdapter;

import java.io.File;
import java.util.ArrayList;

import app.util.AppDirectories;
import util.MediaItem;

public class StatusGalleryFragment extends Fragment {
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    MediaAdapter mAdapter;
    LinearLayout isEmptyList;
    /**
     * Shared by loadMedia, which clears it, and displayfiles, which fills it; the adapter is built
     * from this list.
     */
    ArrayList<MediaItem> downloadImageList = new ArrayList<>();
    ArrayList<MediaItem> downloadVideoList = new ArrayList<>();
    File file;
    TextView txt;

    // Returns the folder's files as listed (unsorted), or null if it is not a directory.
    public static File[] listFolder(File folder) {
        if (folder.isDirectory()) {
            return folder.listFiles();
        }
        return null;
    }

    /**
     * listFolder returns null for a non-directory, so callers must pass a directory, as loadMedia
     * checks first. Items are added without clearing, so a second call without loadMedia's clear
     * would list each file twice. Every entry, subfolders included, becomes an item: a folder with
     * 4 entries gives 4 grid cells.
     */
    public void displayfiles(File folder, RecyclerView recyclerView) {
        File[] files = listFolder(folder);
        if (files.length != 0) {
            isEmptyList.setVisibility(LinearLayout.GONE);
        } else {
            isEmptyList.setVisibility(LinearLayout.VISIBLE);
        }
        for (int index = 0; index < files.length; index++) {
            File videoFile = files[index];
            downloadImageList.add(new MediaItem(videoFile.getAbsolutePath(), videoFile.getName()));
        }
        if (downloadImageList.size() > 0) {
            isEmptyList.setVisibility(LinearLayout.GONE);
        } else {
            isEmptyList.setVisibility(LinearLayout.VISIBLE);
        }
        mAdapter = new MediaAdapter(getActivity(), downloadImageList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public void loadMedia() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            file = new File(AppDirectories.getDirectoryV30(getActivity(), "Whatsapp"));
        } else {
            file = new File(AppDirectories.getDirectory("Whatsapp"));
        }
        // The list is rebuilt on every resume, so it is emptied first and the existing adapter is
        // notified, which keeps the grid from showing the previous pass's items.
        downloadImageList.clear();
        downloadVideoList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The empty state is shown first and stays visible when the folder is missing or the
        // permission is not granted; displayfiles hides it once files are found.
        isEmptyList.setVisibility(LinearLayout.VISIBLE);
        if (!file.isDirectory()) {
            return;
        }
        // Without the storage permission that the permission
        // screen grants on this API level nothing is listed.
        if (ContextCompat.checkSelfPermission(getActivity(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            displayfiles(file, mRecyclerView);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.status_frag_gallery, viewGroup, false);
        mRecyclerView = root.findViewById(R.id.my_recycler_view_1);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        isEmptyList = root.findViewById(R.id.isEmptyList);
        txt = root.findViewById(R.id.txt);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView picks up files that were added, and a
        // permission that was granted, while the fragment was not in the foreground.
        loadMedia();
    }
}
