/*
 * Shows a list of theme items, each with a thumbnail and either a download control or a Use
 * button. The choice depends on whether a zip named after the item's lowercased title already
 * exists in the app's zip folder. Tapping download starts a PRDownloader request into that same
 * path, shows its progress as a percentage, and on completion hands the item to the click
 * listener. A single adapter-wide isDownloading flag refuses further taps, with a toast, while any
 * download runs. Items whose image URL does not match the URL pattern show only llDownload, and a
 * tap there goes straight to the listener.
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
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppDirectories;
import com.bumptech.glide.RequestBuilder;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import app.util.LayoutInflaterUtils;

public final class ThemeEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    ArrayList<VideoModel> list;
    ThemeEffectClickListener listener;
    /**
     * Shared by every row, so only one download can run at a time; set just before a request
     * starts and cleared in its complete, error and cancel callbacks.
     */
    public boolean isDownloading = false;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout.
        return new ThemeEffectViewHolder(LayoutInflaterUtils.inflate(parent, R.layout.shortreel_adtr_themeeffectlist, parent, false));
    }

    public interface ThemeEffectClickListener {
        /**
         * Receives the tapped view and the item's adapter position.
         */
        void onItemClick(View v, int pos);
    }

    public ThemeEffectAdapter(Activity activity, ArrayList<VideoModel> videoLists, ThemeEffectClickListener clickListener) {
        this.activity = activity;
        this.list = videoLists;
        this.listener = clickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ThemeEffectViewHolder itemHolder = (ThemeEffectViewHolder) holder;
        // The click lambdas below capture this bind-time position, while download completion looks
        // the item up again with indexOf.
        final VideoModel videoDetails = list.get(position);

        // Thumbnail width is half the screen width minus dpToPx(8.0), and the height is that
        // width minus dpToPx(5.0). For example, on a 1080 px screen where those calls return
        // 24 and 15, the size is 516 × 501.
        int width = (Resources.getSystem().getDisplayMetrics().widthPixels) / 2;
        int imgWidth = width - AppDirectories.dpToPx(8.0);
        itemHolder.imgThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth,
                (imgWidth - AppDirectories.dpToPx(5.0)) * 100 / 100));
        RequestBuilder imageRequest = Glide.with(activity).load(videoDetails.getThumbUrl()).placeholder(R.drawable.icon128);
        imageRequest.thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(itemHolder.imgThumbnail);
        // The existence check and the download target both use this lowercased title plus ".zip",
        // so the two must stay in step.
        final String folderName2 = videoDetails.getImgTitle().toLowerCase();
        final String saveLocation = AppDirectories.getZipPathZipFolder(activity) + folderName2 + ".zip";
        Pattern p = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        Matcher m = p.matcher(videoDetails.getImgUrl());
        // A matching URL gives two states, not yet saved or already saved, and a non-matching URL
        // gives a third.
        if (m.find()) {
            File file = new File(saveLocation);
            if (!file.exists()) {
                // Not yet saved: only the download controls show; rlDownload being visible is what
                // later marks the row as needing a download.
                itemHolder.btnUse.setVisibility(View.GONE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.tvPercentage.setVisibility(View.GONE);

                itemHolder.rlDownload.setVisibility(View.VISIBLE);
                itemHolder.llDownload.setVisibility(View.VISIBLE);
            } else {
                // Already saved: only the Use button shows.
                itemHolder.btnUse.setVisibility(View.VISIBLE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.tvPercentage.setVisibility(View.GONE);

                itemHolder.rlDownload.setVisibility(View.GONE);
                itemHolder.llDownload.setVisibility(View.GONE);
            }
        } else {
            // The rest is reset as a new row shows it.
            itemHolder.btnUse.setVisibility(View.GONE);
            itemHolder.progressBar.setVisibility(View.GONE);
            itemHolder.tvPercentage.setVisibility(View.GONE);
            itemHolder.rlDownload.setVisibility(View.GONE);
            itemHolder.llDownload.setVisibility(View.VISIBLE);
        }
        itemHolder.btnUse.setOnClickListener((view) -> {

            if (isDownloading) {
                Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
            } else {
                // Only llDownload is hidden here, and rlDownload keeps whatever visibility the
                // bind gave it.
                itemHolder.btnUse.setVisibility(View.VISIBLE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.tvPercentage.setVisibility(View.GONE);
                itemHolder.llDownload.setVisibility(View.GONE);
                listener.onItemClick(view, position);
            }

        });
        // A visible rlDownload means the zip still has to be fetched; otherwise, as for non-URL
        // rows, the tap goes straight to the listener.
        itemHolder.llDownload.setOnClickListener((view) -> {
            if (isDownloading) {
                Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
            } else {
                if (itemHolder.rlDownload.getVisibility() == View.VISIBLE) {
                    itemHolder.btnUse.setVisibility(View.GONE);
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.tvPercentage.setVisibility(View.VISIBLE);
                    itemHolder.llDownload.setVisibility(View.GONE);
                    // A recycled holder may still hold an earlier row's progress, so the bar is
                    // reset to 0 of 100.
                    itemHolder.progressBar.setProgress(0);
                    itemHolder.progressBar.setMax(100);
                    // The flag is raised before the request starts so a second tap during the
                    // download is refused.
                    isDownloading = true;
                    String url = videoDetails.getImgUrl();
                    String dirPath = AppDirectories.getZipPathZipFolder(activity);
                    String fileName = folderName2 + ".zip";
                    // The request writes to dirPath plus fileName, which is the same file as
                    // saveLocation, so a rebind after completion shows Use.
                    DownloadRequest downloadTask = PRDownloader.download(url, dirPath, fileName).build();
                    downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                        }
                    });
                    downloadTask.setOnPauseListener(() -> {
                    });
                    // Cancel puts the download control back and frees the flag so another download
                    // can start.
                    downloadTask.setOnCancelListener(() -> {
                        itemHolder.btnUse.setVisibility(View.GONE);
                        itemHolder.progressBar.setVisibility(View.GONE);
                        itemHolder.tvPercentage.setVisibility(View.GONE);
                        itemHolder.llDownload.setVisibility(View.VISIBLE);
                        isDownloading = false;
                    });
                    downloadTask.setOnProgressListener((progress) -> {
                        // Multiplying as a long before dividing keeps large byte counts from
                        // overflowing int, and the result is truncated. For example, 2,500,000 of
                        // 10,000,000 bytes gives 25 %. An unknown length (totalBytes of 0 or
                        // less) shows 0.
                        long perc = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                        System.out.println(perc);
                        itemHolder.tvPercentage.setText(String.valueOf(perc) + " %");
                        itemHolder.progressBar.setProgress((int) perc);
                    });
                    downloadTask.start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            try {
                                isDownloading = false;
                                // The holder may have been recycled for another row during the
                                // download, so it is compared with the item's current position. If
                                // it differs, notifyItemChanged rebinds the right row, which now
                                // finds the zip and shows Use. indexOf gives -1 when the item is
                                // no longer in the list, and then nothing is updated or reported.
                                int pos = list.indexOf(videoDetails);
                                if (itemHolder.getAdapterPosition() == pos) {
                                    itemHolder.btnUse.setVisibility(View.VISIBLE);
                                    itemHolder.progressBar.setVisibility(View.GONE);
                                    itemHolder.tvPercentage.setVisibility(View.GONE);
                                    itemHolder.llDownload.setVisibility(View.GONE);
                                } else if (pos >= 0) {
                                    notifyItemChanged(pos);
                                }
                                // After a successful download the original view and the item's
                                // current position are passed on, as a tap on Use would.
                                if (pos >= 0) {
                                    listener.onItemClick(view, pos);
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Error error) {
                            // The views are reset only if this holder still shows the item, but
                            // the flag is cleared in every case so downloads are not blocked.
                            if (itemHolder.getAdapterPosition() == list.indexOf(videoDetails)) {
                                itemHolder.btnUse.setVisibility(View.GONE);
                                itemHolder.progressBar.setVisibility(View.GONE);
                                itemHolder.tvPercentage.setVisibility(View.GONE);
                                itemHolder.llDownload.setVisibility(View.VISIBLE);
                            }
                            isDownloading = false;
                        }
                    });
                } else {
                    listener.onItemClick(view, position);
                }
            }
        });
    }

    /**
     * Looks up the row's views once so each bind can reuse them.
     */
    public final class ThemeEffectViewHolder extends RecyclerView.ViewHolder {
        public Button btnUse;
        public ImageView imgThumbnail;
        public LinearLayout llDownload;
        public LinearLayout llMain;
        public ProgressBar progressBar;
        public RelativeLayout rlDownload;
        public TextView tvPercentage;

        public ThemeEffectViewHolder(View view) {
            super(view);
            llMain = itemView.findViewById(R.id.llMain);
            btnUse = itemView.findViewById(R.id.btnUse);
            llDownload = itemView.findViewById(R.id.llDownload);
            imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
            progressBar = itemView.findViewById(R.id.progressBar);
            rlDownload = itemView.findViewById(R.id.rlDownload);
            tvPercentage = itemView.findViewById(R.id.tvPercentage);
        }
    }
}
