/*
 * Binds a list of VideoModel items to rows that show a thumbnail and either a use button or a
 * download control, and saves an item's image as a PNG named after its title in the "adtr_border"
 * app directory. onBindViewHolder picks each row's state from the image URL and from whether that
 * PNG already exists, then sets two click handlers. A tap on llDownload either starts a
 * PRDownloader request or reports the row. The request's callbacks update the row and, on success,
 * report the item through BorderClickListener. A tap on btnUse reports the row at once. The
 * adapter-wide isDownloading flag allows one download at a time and blocks both buttons while it
 * is set.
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

public final class BorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Gets a report from three places: btnUse, llDownload on rows with no download URL, and the
     * end of a finished download.
     */
    BorderClickListener borderClickListener;
    /**
     * The caller's own list is stored, not a copy. getItemCount and the lookups after a download
     * read it live, so the caller must follow any change to it with the matching notify call.
     */
    ArrayList<VideoModel> borderArrayList;
    public Activity activity;
    /**
     * Set when a download starts and cleared on completion, error or cancel. It is shared by every
     * row, so while it is true any tap on btnUse or llDownload only shows the please-wait toast.
     */
    public boolean isDownloading = false;

    /**
     * position is the bound adapter index, or after a download the item's current index as found
     * by indexOf.
     */
    public interface BorderClickListener {
        void onItemClick(View view, int position);
    }


    public BorderAdapter(Activity activity, ArrayList<VideoModel> arrayList, BorderClickListener borderClickListener) {
        this.activity = activity;
        this.borderArrayList = arrayList;
        this.borderClickListener = borderClickListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.borderArrayList.size();
    }

    @SuppressLint({"RecyclerView"})
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int i) {
        // The cast holds because onCreateViewHolder creates nothing but BorderViewHolder.
        final BorderViewHolder itemHolder = (BorderViewHolder) holder;
        final VideoModel videoDetails = this.borderArrayList.get(i);
        // A pixel width: a third of the full screen width less the 8.0
        // margin. For example, a 1080 px wide screen gives 360 px less that margin.
        // Resources.getSystem() reads the device metrics, not the activity's window.
        int width = (Resources.getSystem().getDisplayMetrics().widthPixels / 3) - AppDirectories.dpToPx(8.0);
        // The thumbnail is nearly square. Multiplying by 100 and then dividing by 100 leaves the
        // value unchanged, so the height is the width less the 5.0 margin. For example, a 352 px
        // width with a 5 px margin gives a 347 px height.
        itemHolder.imgThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(width, ((width - AppDirectories.dpToPx(5.0)) * 100) / 100));
        // Glide shows the icon as a placeholder and the loading GIF as a thumbnail until the full
        // image arrives.
        com.bumptech.glide.Glide.with(this.activity).load(videoDetails.getThumbUrl()).placeholder(R.drawable.icon128).thumbnail(com.bumptech.glide.Glide.with(activity).load(R.drawable.ic_loading_gif)).into(itemHolder.imgThumbnail);
        final String imgTitle = videoDetails.getImgTitle();
        // Uses the same directory name and title + ".png" as the download request, so a finished
        // download puts the row in the use state on its next bind.
        String filePath = AppDirectories.getFileDirectory(activity, "adtr_border") + imgTitle +".png";
        // Only items with a web URL can be downloaded
        Matcher matcher = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(videoDetails.getImgUrl());
        if (!matcher.find()) {
            // Hiding rlDownload is what makes a later tap on llDownload skip the download and
            // report the row directly. The rest is reset as a new row shows it.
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

        // Both handlers are set again on every bind, so they capture this row's holder, item and
        // bound position.
        itemHolder.btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks use during any download, even one started from another row.
                if (BorderAdapter.this.isDownloading) {
                    Toast.makeText(BorderAdapter.this.activity, BorderAdapter.this.activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Puts the row in the saved state before reporting it.
                itemHolder.btnUse.setVisibility(View.VISIBLE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.tvPercentage.setVisibility(View.GONE);
                itemHolder.llDownload.setVisibility(View.GONE);
                BorderAdapter.this.borderClickListener.onItemClick(view, i);
            }
        });
        itemHolder.llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BorderAdapter.this.isDownloading) {
                    Toast.makeText(BorderAdapter.this.activity, BorderAdapter.this.activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                } else if (itemHolder.rlDownload.getVisibility() == View.VISIBLE) {
                    // Swaps the controls for the progress bar and percentage label. The bar is
                    // reset to 0 of 100 so a reused row shows no leftover progress.
                    itemHolder.btnUse.setVisibility(View.GONE);
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.tvPercentage.setVisibility(View.VISIBLE);
                    itemHolder.llDownload.setVisibility(View.GONE);
                    itemHolder.progressBar.setProgress(0);
                    itemHolder.progressBar.setMax(100);
                    // Set before the request starts, so a second tap anywhere in the list is
                    // turned away.
                    BorderAdapter.this.isDownloading = true;
                    String imgUrl = videoDetails.getImgUrl();
                    String fileDirectory = AppDirectories.getFileDirectory(BorderAdapter.this.activity, "adtr_border");
                    String fileName = imgTitle  + ".png";

                    // PRDownloader gets the directory and file name separately and writes the file
                    // where the bind check looks for it.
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
                            // Restores the download control without checking whether the holder
                            // still shows this item.
                            itemHolder.btnUse.setVisibility(View.GONE);
                            itemHolder.progressBar.setVisibility(View.GONE);
                            itemHolder.tvPercentage.setVisibility(View.GONE);
                            itemHolder.llDownload.setVisibility(View.VISIBLE);
                            BorderAdapter.this.isDownloading = false;
                        }
                    });

                    downloadTask.setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // Multiplying by 100L before dividing keeps whole percents and avoids
                            // int overflow. For example, 512000 of 2048000 bytes gives 25. An
                            // unknown length (totalBytes of 0 or less) shows 0.
                            long percent = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
                            System.out.println(percent);
                            itemHolder.tvPercentage.setText(String.valueOf(percent) + " %");
                            // The percent stays at or below 100 while currentBytes does not pass
                            // totalBytes, so the int cast keeps its value.
                            itemHolder.progressBar.setProgress((int) percent);
                        }
                    });

                    downloadTask.start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Cleared first, so the guard is released even when the item has left
                            // the list and the method returns early.
                            BorderAdapter.this.isDownloading = false;
                            // The position is looked up again because the list may have changed
                            // during the download, which would make the bound index i stale.
                            int position = BorderAdapter.this.borderArrayList.indexOf(videoDetails);
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // If the holder was recycled for another item, notifyItemChanged
                            // rebinds this item's row instead. That bind finds the saved file and
                            // shows btnUse.
                            if (itemHolder.getAdapterPosition() == position) {
                                itemHolder.btnUse.setVisibility(View.VISIBLE);
                                itemHolder.progressBar.setVisibility(View.GONE);
                                itemHolder.tvPercentage.setVisibility(View.GONE);
                                itemHolder.llDownload.setVisibility(View.GONE);
                            } else {
                                BorderAdapter.this.notifyItemChanged(position);
                            }
                            // Passes on the view that was tapped to start the download, together
                            // with the item's current position.
                            BorderAdapter.this.borderClickListener.onItemClick(view, position);
                        }

                        @Override
                        public void onError(Error error) {
                            // The row is reset only if the holder still shows this item. Otherwise
                            // the row's next bind sets its state from the file check.
                            if (itemHolder.getAdapterPosition() == BorderAdapter.this.borderArrayList.indexOf(videoDetails)) {
                                itemHolder.btnUse.setVisibility(View.GONE);
                                itemHolder.progressBar.setVisibility(View.GONE);
                                itemHolder.tvPercentage.setVisibility(View.GONE);
                                itemHolder.llDownload.setVisibility(View.VISIBLE);
                            }
                            // Cleared on every error so later taps work again.
                            BorderAdapter.this.isDownloading = false;
                        }
                    });
                } else {
                    // Reached only for rows whose URL failed the regex, since saved rows have
                    // llDownload hidden.
                    BorderAdapter.this.borderClickListener.onItemClick(view, i);
                }
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The viewType argument is ignored, so every row uses the shortreel_adtr_borderlist
        // layout.
        return new BorderViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_borderlist, viewGroup, false));
    }

    /**
     * Looks up each row's views once per inflated layout. Every id must exist in that layout,
     * because findViewById returns null for a missing id and the bind would then throw.
     */
    public final class BorderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMain, llDownload;
        public Button btnUse;
        public ImageView imgThumbnail;
        public ProgressBar progressBar;
        public RelativeLayout rlDownload;
        public TextView tvPercentage;

        public BorderViewHolder(View view) {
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
