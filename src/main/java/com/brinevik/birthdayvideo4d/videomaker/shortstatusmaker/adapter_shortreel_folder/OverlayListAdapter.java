/*
 * Lists overlay items, each with a thumbnail and either a Use button or a download control, and
 * downloads an item's image when the user asks for it. At bind time, the image URL and whether a
 * local PNG named after the item title exists decide how the row looks. Tapping the download
 * control fetches the image with PRDownloader to that same path, and the row shows a percentage
 * and a progress bar meanwhile. The shared isDownloading flag allows one download at a time
 * through this adapter. Use taps, taps that need no download, and finished downloads all end in
 * OnItemClickListener.onItemClick with a position into list.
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

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppDirectories;
import com.bumptech.glide.Glide;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import app.util.LayoutInflaterUtils;
import com.downloader.OnCancelListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import app.util.StringHelper;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;

public final class OverlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Held by reference, so the positions passed to the listener index into this same list.
     */
    ArrayList<VideoModel> list;
    OnItemClickListener listener;
    /**
     * Shared by all rows. It is set when a download starts and cleared on cancel, completion or
     * error. While it is set, both click handlers show a toast instead of acting.
     */
    public boolean isDownloading = false;

    public OverlayListAdapter(Activity activity, ArrayList<VideoModel> list,
                           OnItemClickListener listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    /**
     * Receives the clicked view and a position into list. It fires from the Use button, from a
     * download tap that needs no download, and after a download completes.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    /**
     * Caches the row's views. The visibility of rlDownload also records whether the row still
     * needs a download, and the llDownload click handler reads it.
     */
    public final class OverlayViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMain, llDownload;
        public ImageView imgThumbnail;
        public Button btnUse;
        public ProgressBar progressBar;
        public RelativeLayout rlDownload;
        public TextView tvPercentage;

        public OverlayViewHolder(View itemView) {
            super(itemView);

            llMain = itemView.findViewById(R.id.llMain);
            btnUse = itemView.findViewById(R.id.btnUse);
            llDownload = itemView.findViewById(R.id.llDownload);
            imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
            progressBar = itemView.findViewById(R.id.progressBar);
            rlDownload = itemView.findViewById(R.id.rlDownload);
            tvPercentage = itemView.findViewById(R.id.tvPercentage);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without attaching to the parent, because RecyclerView attaches it
        // itself.
        return new OverlayViewHolder(
                LayoutInflaterUtils.inflate(parent, R.layout.shortreel_adtr_overlaylist, parent, false));
    }

    @Override
    public int getItemCount() {
        //noinspection ConstantConditions
        return list.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final OverlayViewHolder holder_ = (OverlayViewHolder) holder;
        final VideoModel itemPojo = list.get(position);
        // Thumbnails are sized from a third of the system screen width. For example, 1080 px gives
        // k = 360, so the width is 360 minus dpToPx(8.0) and the height is 360 minus
        // dpToPx(5.0). The "* 100 / 100" leaves the value unchanged.
        float w = Resources.getSystem().getDisplayMetrics().widthPixels;
        // The cast applies to w before the division, so this is integer division. For example,
        // 1000 px gives 333.
        int k = (int) w / 3;
        int margin = AppDirectories.dpToPx(8.0);

        holder_.imgThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(
                k - margin, (k - AppDirectories.dpToPx(5.0)) * 100 / 100));

        // The placeholder icon shows until the thumbnail loads. The loading GIF is a lighter
        // request that shows while the full thumbnail loads.
        Glide.with(activity).load(itemPojo.getThumbUrl()).placeholder(R.drawable.icon128).thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(holder_.imgThumbnail);

        final String file_name = itemPojo.getImgTitle();
        // This is the same directory and file name the download writes to, so the existence check
        // below finds a finished download.
        final String abs_path = AppDirectories.getFileDirectory(activity, "adtr_overlay") + file_name + ".png";

        // Matches an optional scheme, or a www/ftp prefix, then dot-separated lowercase host
        // labels, then an optional path or query. The anchors make find() test the whole string.
        // Uppercase letters in the host do not match, because no case-insensitive flag is set.
        Pattern patternCheckUrl = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        Matcher matcherCheckUrl = patternCheckUrl.matcher(itemPojo.getImgUrl());

        // There are three states. A remote image with no local file gets the download control. A
        // downloaded one gets Use. A URL that does not match keeps llDownload visible but hides
        // rlDownload, so tapping it calls the listener directly.
        if (matcherCheckUrl.find()) {
            File ref = new File(abs_path);
            // The file is checked on every bind, so a file already on disk shows Use at once.
            if (!ref.exists()) {
                holder_.btnUse.setVisibility(View.GONE);
                holder_.tvPercentage.setVisibility(View.GONE);
                holder_.progressBar.setVisibility(View.GONE);
                holder_.rlDownload.setVisibility(View.VISIBLE);
                holder_.llDownload.setVisibility(View.VISIBLE);
            } else {
                holder_.tvPercentage.setVisibility(View.GONE);
                holder_.progressBar.setVisibility(View.GONE);
                holder_.btnUse.setVisibility(View.VISIBLE);
                holder_.rlDownload.setVisibility(View.GONE);
                holder_.llDownload.setVisibility(View.GONE);
            }
        } else {
            // The rest is reset as a new row shows it.
            holder_.btnUse.setVisibility(View.GONE);
            holder_.tvPercentage.setVisibility(View.GONE);
            holder_.progressBar.setVisibility(View.GONE);
            holder_.rlDownload.setVisibility(View.GONE);
            holder_.llDownload.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on each bind. This replaces those of the item a recycled holder
        // showed before.
        holder_.btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDownloading) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                } else {
                    holder_.btnUse.setVisibility(View.VISIBLE);
                    holder_.tvPercentage.setVisibility(View.GONE);
                    holder_.progressBar.setVisibility(View.GONE);
                    holder_.llDownload.setVisibility(View.GONE);

                    // This is the position captured at bind time, which is why the RecyclerView
                    // lint check is suppressed.
                    listener.onItemClick(view, position);
                }
            }
        });

        holder_.llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDownloading) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                } else {
                    // A visible rlDownload means a remote image that is not yet on disk. Otherwise
                    // the tap acts like Use.
                    if (holder_.rlDownload.getVisibility() == View.VISIBLE) {
                        holder_.btnUse.setVisibility(View.GONE);
                        holder_.tvPercentage.setVisibility(View.VISIBLE);
                        holder_.progressBar.setVisibility(View.VISIBLE);
                        holder_.llDownload.setVisibility(View.GONE);

                        // The bar is reset to 0 with a maximum of 100, matching the percentage
                        // computed in onProgress.
                        holder_.progressBar.setProgress(0);
                        holder_.progressBar.setMax(100);
                        // The flag is set before the request starts, so taps on any row during the
                        // download get the toast.
                        isDownloading = true;

                        String url = itemPojo.getImgUrl();
                        String dest_file_path = AppDirectories.getFileDirectory(activity, "adtr_overlay");
                        String file_name_ = StringHelper.concat(new StringBuilder(), file_name, ".png");

                        // The listeners are attached to the built request before start() below
                        // begins the transfer.
                        DownloadRequest downloadTask = PRDownloader.download(url, dest_file_path, file_name_).build();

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

                        // A cancel restores the download control and clears the shared flag.
                        downloadTask.setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                holder_.btnUse.setVisibility(View.GONE);
                                holder_.tvPercentage.setVisibility(View.GONE);
                                holder_.progressBar.setVisibility(View.GONE);
                                holder_.llDownload.setVisibility(View.VISIBLE);
                                isDownloading = false;
                            }
                        });

                        downloadTask.setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                // The 100L forces long arithmetic. For example, 150 of 600 bytes
                                // gives 25. An unknown length (totalBytes of 0 or less) shows 0.
                                long per = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                                // Writes each percentage to standard output.
                                System.out.println(per);
                                holder_.tvPercentage.setText(String.valueOf(per) + " %");
                                holder_.progressBar.setProgress((int) per);

                            }
                        });

                        downloadTask.start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                try {
                                    isDownloading = false;

                                    // The item may have moved, or the holder may have been
                                    // recycled, during the download, so the item is looked up by
                                    // object. indexOf gives -1 if the item was removed.
                                    int pos = list.indexOf(itemPojo);
                                    // The views are updated only if the holder still shows this
                                    // item. Otherwise that row is rebound, and its bind now finds
                                    // the file and shows Use. If pos is -1, neither happens.
                                    if (holder_.getAdapterPosition() == pos) {
                                        holder_.btnUse.setVisibility(View.VISIBLE);
                                        holder_.tvPercentage.setVisibility(View.GONE);
                                        holder_.progressBar.setVisibility(View.GONE);
                                        holder_.llDownload.setVisibility(View.GONE);
                                    } else if (pos >= 0) {
                                        notifyItemChanged(pos);
                                    }

                                    // This is the item's current position.
                                    if (pos >= 0) {
                                        // v is the view tapped at download time, which may now
                                        // belong to a recycled row.
                                        listener.onItemClick(v, pos);
                                    }

                                } catch (Exception ignore) {
                                }
                            }

                            @Override
                            public void onError(Error error) {
                                // The views are reset only if the holder still shows this item,
                                // but the flag is cleared either way.
                                if (holder_.getAdapterPosition() == list.indexOf(itemPojo)) {
                                    holder_.btnUse.setVisibility(View.GONE);
                                    holder_.tvPercentage.setVisibility(View.GONE);
                                    holder_.progressBar.setVisibility(View.GONE);
                                    holder_.llDownload.setVisibility(View.VISIBLE);
                                }
                                isDownloading = false;
                            }
                        });

                    } else {
                        // No download is needed here, so the listener gets the bind-time position.
                        listener.onItemClick(v, position);
                    }
                }
            }
        });
    }
}
