/*
 * Lists the files of one app directory in a two-column grid and opens a share screen for the
 * tapped entry. When the fragment is destroyed, it deletes the app's cache directory. onCreateView
 * picks the directory with a different AppDirectories call on Android 11 and later. It then copies
 * each file's absolute path and name into parallel arrays and a path list, and gives the path list
 * to the adapter. The click listener looks up the name by grid position, which works because the
 * name array and the adapter's list are filled in the same loop.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.Activity_ShortReel_ShareImg;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ShortReelFrameAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder.ItemClickHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import app.util.AppDirectories;

public class FrameListFragment extends Fragment {

    RecyclerView grid;
    LinearLayoutManager linearLayoutManager;
    Context mContext;
    ShortReelFrameAdapter adapter;
    File file;
    File[] listFile;
    List<String> myList;
    String[] FilePathStrings;
    String[] FileNameStrings;
    View view;

    /**
     * Deletes depth-first, removing each child before its directory, because File.delete only
     * removes empty directories. The first child that fails stops the walk and returns false,
     * leaving later siblings and every parent in place. For a plain file the loop is skipped and
     * only delete runs.
     */
    public static boolean deleteDir(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Removes the context's whole cache directory, the directory itself included, and swallows any
     * exception, so the caller gets no sign of success or failure.
     */
    public static void trimCache(Context context) {
        try {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                deleteDir(cacheDir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * True when the active network is connected or connecting, false when there is no active
     * network; getActivity must be non-null here, so the fragment must be attached.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        this.view = layoutInflater.inflate(R.layout.creation_frag_framelist, viewGroup, false);
        this.mContext = getActivity();
        // Turns off every StrictMode check for the calling thread, so the disk listing below can
        // run on the main thread without violations; the policy stays in force after this fragment
        // is gone.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.myList = new ArrayList();
        // When external storage is not mounted, file stays null, the listing below is skipped and
        // the grid is empty.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.file = new File(AppDirectories.getDirectoryV30(getActivity(), "ShortReel_Frame_Img"));
            } else {
                this.file = new File(AppDirectories.getDirectory("ShortReel_Frame_Img"));
            }
        }
        // Each file adds one entry to all three collections at the same index; with three files,
        // positions 0 to 2 name the same file in myList, FilePathStrings and FileNameStrings.
        if (this.file != null && this.file.isDirectory()) {
            int i = 0;
            File[] listFiles = this.file.listFiles(new FilenameFilter() {
                public boolean accept(File file, String str) {
                    return str.contains("");
                }
            });
            this.listFile = listFiles;
            this.FilePathStrings = new String[listFiles.length];
            this.FileNameStrings = new String[listFiles.length];
            while (true) {
                File[] fileArr = this.listFile;
                if (i < fileArr.length) {
                    this.FilePathStrings[i] = fileArr[i].getAbsolutePath();
                    this.FileNameStrings[i] = this.listFile[i].getName();
                    this.myList.add(this.listFile[i].getAbsolutePath());
                    i++;
                } else {
                    break;
                }
            }
        }
        this.grid = this.view.findViewById(R.id.gridview);

        // GridLayoutManager is a subclass of LinearLayoutManager, so it fits this field; a span
        // count of 2 gives two columns.
        this.linearLayoutManager = new GridLayoutManager(getActivity(), 2);
        this.grid.setLayoutManager(this.linearLayoutManager);
        this.adapter = new ShortReelFrameAdapter(getActivity(), R.layout.shortreel_adtr_creat_framelist, this.myList);
        this.grid.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        ItemClickHelper clickHelper = ItemClickHelper.addTo(this.grid);
        // Position i indexes FileNameStrings, which lines up with the adapter's list because both
        // were filled together. Only the file name is sent, not the path, along with a fixed tag
        // string under a second key. Any exception from building or starting the intent is
        // swallowed.
        clickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            public void onItemClicked(RecyclerView recyclerView, int i, View view) {
                try {
                    Intent intent = new Intent(FrameListFragment.this.getActivity(), Activity_ShortReel_ShareImg.class);
                    intent.putExtra("name", FileNameStrings[i]);
                    intent.putExtra("shortreel_share_img", "ShortReel_Frame_Intent");
                    // If the share activity is already in the task, the activities above it are
                    // finished and that instance receives the intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    FrameListFragment.this.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        return this.view;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Runs trimCache on every destroy, so cached files never outlive this fragment; trimCache
     * catches its own exceptions.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            trimCache(getActivity());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

}
