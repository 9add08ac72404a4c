/*
 * Binds a list of VideoModel items to rows that show a thumbnail and either a use button or a
 * download control. An item's image can be saved as a PNG named after its title in the "adtr_cake"
 * app directory. Each bind sets one of three row states: no downloadable URL, already saved, or
 * ready to download. A tap on llDownload either starts a PRDownloader request, whose callbacks
 * update the row and report the item through CakeClickListener on success, or reports the row
 * directly. A single isDownloading flag for the whole adapter keeps downloads one at a time and
 * blocks both buttons while one runs.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import app.util.LayoutInflaterUtils;
import app.util.AppDirectories;

public final class CakeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives reports from btnUse, from llDownload on rows without a download URL, and from a
     * finished download.
     */
    CakeClickListener cakeClickListener;
    /**
     * The caller's list is stored directly, so positions and counts follow it live and any change
     * to it needs a notify call.
     */
    ArrayList<VideoModel> cakeItemArrayList;
    public Activity activity;
    /**
     * True from the start of a download until it completes, fails or is cancelled. While it is
     * true, every row's taps show only the please-wait toast.
     */
    public boolean isDownloading = false;

    public interface CakeClickListener {
        /**
         * position is the bound index, or the item's index found again after a download.
         */
        void onItemClick(View view, int position);
    }


    public CakeAdapter(Activity activity, ArrayList<VideoModel> arrayList, CakeClickListener cakeClickListener1) {
        this.activity = activity;
        this.cakeItemArrayList = arrayList;
        this.cakeClickListener = cakeClickListener1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.cakeItemArrayList.size();
    }

    @SuppressLint({"RecyclerView"})
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int i) {
        final VideoModel videoDetails = this.cakeItemArrayList.get(i);
        // Only CakeViewHolder is ever created by this adapter, so the cast holds.
        CakeViewHolder itemHolder = (CakeViewHolder) holder;
        // A pixel width: a third of the screen width less the 8.0 margin.
        int width = (Resources.getSystem().getDisplayMetrics().widthPixels / 3) - AppDirectories.dpToPx(8.0);
        // Uses a 108:192 portrait shape, and integer division drops the remainder. For example,
        // 324 px less the margin gives 576 px, and 100 px gives 177 px, because 19200 / 108 is
        // 177.77.
        itemHolder.imgThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(width, ((width - AppDirectories.dpToPx(5.0)) * 192) / 108));
        // Shows the icon placeholder and the loading GIF until Glide has the thumbnail image.
        com.bumptech.glide.Glide.with(this.activity).load(videoDetails.getThumbUrl()).placeholder(R.drawable.icon128).thumbnail(com.bumptech.glide.Glide.with(activity).load(R.drawable.ic_loading_gif)).into(itemHolder.imgThumbnail);
        final String imgTitle = videoDetails.getImgTitle();
        // Matches the directory and file name that the download writes, so a saved file puts the
        // row in the use state.
        String filePath = AppDirectories.getFileDirectory(activity, "adtr_cake") + imgTitle +".png";
        // Only items with a web URL can be downloaded
        Matcher matcher = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(videoDetails.getImgUrl());
        if (!matcher.find()) {
            // With rlDownload hidden, a tap on llDownload goes straight to the listener without
            // downloading. The rest is reset as a new row shows it.
            itemHolder.btnUse.setVisibility(View.GONE);
            itemHolder.progressBar.setVisibility(View.GONE);
            itemHolder.tvPercentage.setVisibility(View.GONE);
            itemHolder.rlDownload.setVisibility(View.GONE);
            itemHolder.llDownload.setVisibility(View.VISIBLE);
        } else if (new File(filePath).exists()) {
            itemHolder.btnUse.setVisibility(View.VISIBLE);
            itemHolder.progressBar.setVisibility(View.GONE);
            itemHolder.tvPercentage.setVisibility(View.GONE);
            itemHolder.rlDownload.setVisibility(View.GONE);
            itemHolder.llDownload.setVisibility(View.GONE);
        } else {
            itemHolder.btnUse.setVisibility(View.GONE);
            itemHolder.progressBar.setVisibility(View.GONE);
            itemHolder.tvPercentage.setVisibility(View.GONE);
            itemHolder.rlDownload.setVisibility(View.VISIBLE);
            itemHolder.llDownload.setVisibility(View.VISIBLE);
        }

        // The handler is rebound on each bind, so it captures this row's holder, item and
        // position.
        itemHolder.btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CakeAdapter.this.isDownloading) {
                    Toast.makeText(CakeAdapter.this.activity, CakeAdapter.this.activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shows the saved state, then reports the bound position.
                itemHolder.btnUse.setVisibility(View.VISIBLE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.tvPercentage.setVisibility(View.GONE);
                itemHolder.llDownload.setVisibility(View.GONE);
                CakeAdapter.this.cakeClickListener.onItemClick(view, i);
            }
        });
        itemHolder.llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CakeAdapter.this.isDownloading) {
                    Toast.makeText(CakeAdapter.this.activity, CakeAdapter.this.activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                } else if (itemHolder.rlDownload.getVisibility() == View.VISIBLE) {
                    // Shows only the progress bar and percentage, with the bar reset to 0 of 100
                    // for a reused row.
                    itemHolder.btnUse.setVisibility(View.GONE);
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.tvPercentage.setVisibility(View.VISIBLE);
                    itemHolder.llDownload.setVisibility(View.GONE);
                    itemHolder.progressBar.setProgress(0);
                    itemHolder.progressBar.setMax(100);
                    // Raised before the request starts, so taps on any row are refused until a
                    // callback clears it.
                    CakeAdapter.this.isDownloading = true;
                    String imgUrl = videoDetails.getImgUrl();
                    String fileDirectory = AppDirectories.getFileDirectory(CakeAdapter.this.activity, "adtr_cake");
                    String fileName = imgTitle  + ".png";
                    // The download writes to the "adtr_cake" directory under title + ".png", the
                    // same path the bind checks.
                    DownloadRequestBuilder downloadSpec = PRDownloader.download(imgUrl, fileDirectory, fileName);
                    DownloadRequest downloadTask = downloadSpec.build();
                    downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                        }
                    });
                    downloadTask.setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {
                        }
                    });
                    downloadTask.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // Resets the row without checking whether the holder still shows this
                            // item.
                            itemHolder.btnUse.setVisibility(View.GONE);
                            itemHolder.progressBar.setVisibility(View.GONE);
                            itemHolder.tvPercentage.setVisibility(View.GONE);
                            itemHolder.llDownload.setVisibility(View.VISIBLE);
                            CakeAdapter.this.isDownloading = false;
                        }
                    });
                    downloadTask.setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // Gives whole percents: 750000 of 3000000 bytes gives 25, and the long
                            // multiply avoids int overflow. An unknown length (totalBytes of 0 or
                            // less) shows 0.
                            long percent = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
                            System.out.println(percent);
                            itemHolder.tvPercentage.setText(String.valueOf(percent) + " %");
                            // The cast keeps the value, which stays at or below 100 while
                            // currentBytes does not pass totalBytes.
                            itemHolder.progressBar.setProgress((int) percent);
                        }
                    });
                    downloadTask.start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Any exception in this callback, including one from the listener, is
                            // caught and dropped. By then isDownloading has already been cleared.
                            try {
                                CakeAdapter.this.isDownloading = false;
                                // pos is -1 if the item was removed during the download, and it
                                // can differ from i if the list was reordered.
                                int pos = CakeAdapter.this.cakeItemArrayList.indexOf(videoDetails);
                                // If the holder now shows another item, notifyItemChanged rebinds
                                // the right row, and that bind finds the saved file.
                                if (itemHolder.getAdapterPosition() == pos) {
                                    itemHolder.btnUse.setVisibility(View.VISIBLE);
                                    itemHolder.progressBar.setVisibility(View.GONE);
                                    itemHolder.tvPercentage.setVisibility(View.GONE);
                                    itemHolder.llDownload.setVisibility(View.GONE);
                                } else if (pos >= 0) {
                                    CakeAdapter.this.notifyItemChanged(pos);
                                }
                                // The listener is called only while the item is still in the list.
                                if (pos >= 0) {
                                    CakeAdapter.this.cakeClickListener.onItemClick(view, pos);
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Error error) {
                            // Resets the controls only if the holder still shows this item.
                            // Otherwise the next bind sets the state.
                            if (itemHolder.getAdapterPosition() == CakeAdapter.this.cakeItemArrayList.indexOf(videoDetails)) {
                                itemHolder.btnUse.setVisibility(View.GONE);
                                itemHolder.progressBar.setVisibility(View.GONE);
                                itemHolder.tvPercentage.setVisibility(View.GONE);
                                itemHolder.llDownload.setVisibility(View.VISIBLE);
                            }
                            // Cleared on every error, so the list accepts taps again.
                            CakeAdapter.this.isDownloading = false;
                        }
                    });
                } else {
                    // Reached for rows whose URL failed the regex, since saved rows hide
                    // llDownload.
                    CakeAdapter.this.cakeClickListener.onItemClick(view, i);
                }
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Ignores the viewType, so each row inflates shortreel_adtr_cakelist.
        return new CakeViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_cakelist, viewGroup, false));
    }

    /**
     * Caches the row's views once per inflation. A missing id leaves a null field, and the bind
     * would throw on it.
     */
    public final class CakeViewHolder extends RecyclerView.ViewHolder {
        public Button btnUse;
        public ImageView imgThumbnail;
        public LinearLayout llDownload;
        public LinearLayout llMain;
        public ProgressBar progressBar;
        public RelativeLayout rlDownload;
        public TextView tvPercentage;

        public CakeViewHolder(View view) {
            super(view);
            this.llMain = view.findViewById(R.id.llMain);
            this.btnUse = view.findViewById(R.id.btnUse);
            this.llDownload = view.findViewById(R.id.llDownload);
            this.imgThumbnail = view.findViewById(R.id.imgThumbnail);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.rlDownload = view.findViewById(R.id.rlDownload);
            this.tvPercentage = view.findViewById(R.id.tvPercentage);
        }
    }
}
