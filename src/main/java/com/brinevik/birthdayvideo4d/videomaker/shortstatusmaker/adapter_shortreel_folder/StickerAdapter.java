/*
 * Binds a list of VideoModel stickers to grid cells, loading each thumbnail with Glide and
 * choosing per cell whether a download overlay or a use button is shown. A sticker whose image URL
 * matches the URL pattern and whose PNG is not yet in the adtr_sticker directory starts a
 * PRDownloader request when its cell is tapped. Progress drives that cell's bar and percentage
 * text, and completion reports the item to the StickerItemClickListener. The isDownloading flag is
 * shared by all cells, so taps made anywhere while a download runs show a wait toast instead of
 * acting.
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

import app.util.AppDirectories;
import app.util.LayoutInflaterUtils;
import app.util.StringHelper;

public final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set just before a download starts and cleared on completion, error or cancel; while true,
     * both click handlers in every cell show a toast instead.
     */
    public boolean isDownloading = false;

    public Activity activity;
    /**
     * Held as given, not copied; positions passed to the listener index into it, and
     * onDownloadComplete finds the finished item again with indexOf.
     */
    ArrayList<VideoModel> list;
    /**
     * Receives the clicked view and position when a sticker is chosen, either directly or once its
     * download completes.
     */
    StickerItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StickerViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_stickerlist, viewGroup, false));
    }

    /**
     * Callback for a chosen sticker; i is a position within the adapter's list.
     */
    public interface StickerItemClickListener {
        void onItemClick(View view, int i);
    }

    /**
     * Field initialisers run after super(itemView) has set itemView, so each findViewById lookup
     * sees the inflated row and runs once per holder, not once per bind.
     */
    public final class StickerViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPercentage = itemView.findViewById(R.id.tvPercentage);
        public ImageView imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
        public ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
        public Button btnUse = itemView.findViewById(R.id.btnUse);
        public RelativeLayout rlDownload = itemView.findViewById(R.id.rlDownload);
        public LinearLayout llMain = itemView.findViewById(R.id.llMain);
        public LinearLayout llDownload = itemView.findViewById(R.id.llDownload);


        public StickerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public StickerAdapter(Activity activity, ArrayList<VideoModel> list, StickerItemClickListener listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int i) {
        final StickerViewHolder itemHolder = (StickerViewHolder) holder;
        final VideoModel videoDetails = list.get(i);
        // Thumbnail width is a third of the screen width minus AppDirectories.dpToPx(8.0).
        // Height is that width minus dpToPx(5.0). The * 100 / 100 leaves the integer
        // unchanged.
        int width = (Resources.getSystem().getDisplayMetrics().widthPixels / 3) - AppDirectories.dpToPx(8.0);
        itemHolder.imgThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(width, (width - AppDirectories.dpToPx(5.0)) * 100 / 100));

        // The loading GIF is shown as a thumbnail request until the real image arrives, with
        // icon128 as the placeholder before either loads.
        Glide.with(activity).load(videoDetails.getThumbUrl()).placeholder(R.drawable.icon128).thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(itemHolder.imgThumbnail);
        final String videoNameFromUrl = videoDetails.getImgTitle();
        // Local target path; whether it exists decides if the sticker counts as downloaded, and
        // the download below writes the same name into the same directory.
        final String sb = AppDirectories.getFileDirectory(activity, "adtr_sticker") + videoNameFromUrl + ".png";
        // Only URL-like sources can be downloaded; others have no download overlay
        Matcher m = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(videoDetails.getImgUrl());

        // Two visible states result: not yet downloaded shows the download overlay and hides the
        // use button; already downloaded, or not downloadable at all, shows the use button and
        // hides the overlay.
        if (m.find()) {
            if (!new File(sb).exists()) {
                itemHolder.btnUse.setVisibility(View.GONE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.tvPercentage.setVisibility(View.GONE);
                itemHolder.rlDownload.setVisibility(View.VISIBLE);
                itemHolder.llDownload.setVisibility(View.VISIBLE);
            } else {
                itemHolder.btnUse.setVisibility(View.VISIBLE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.tvPercentage.setVisibility(View.GONE);
                itemHolder.rlDownload.setVisibility(View.GONE);
                itemHolder.llDownload.setVisibility(View.GONE);
            }
        } else {
            itemHolder.btnUse.setVisibility(View.VISIBLE);
            itemHolder.progressBar.setVisibility(View.GONE);
            itemHolder.tvPercentage.setVisibility(View.GONE);
            itemHolder.rlDownload.setVisibility(View.GONE);
            itemHolder.llDownload.setVisibility(View.GONE);

        }


        // Resets the cell to the ready state and passes the position i captured at bind time to
        // the listener.
        itemHolder.btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDownloading) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                } else {
                    itemHolder.btnUse.setVisibility(View.VISIBLE);
                    itemHolder.progressBar.setVisibility(View.GONE);
                    itemHolder.tvPercentage.setVisibility(View.GONE);
                    itemHolder.llDownload.setVisibility(View.GONE);
                    listener.onItemClick(view, i);
                }
            }
        });
        // Tapping the cell body starts a download only while the overlay is visible; otherwise it
        // reports the item like the use button but leaves the views unchanged.
        itemHolder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDownloading) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                } else if (itemHolder.rlDownload.getVisibility() == View.VISIBLE) {

                    // Switches the cell to the in-progress state before the request is built, so
                    // the bar and percentage are visible when the first progress callback arrives.
                    itemHolder.btnUse.setVisibility(View.GONE);
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.tvPercentage.setVisibility(View.VISIBLE);
                    itemHolder.llDownload.setVisibility(View.GONE);

                    itemHolder.progressBar.setProgress(0);
                    itemHolder.progressBar.setMax(100);
                    // Raised before the request starts, so a second tap in any cell is refused
                    // even before any progress is reported.
                    isDownloading = true;

                    // Saves to adtr_sticker/<title>.png, the same path the bind step checks, so a
                    // later rebind shows the use button.
                    DownloadRequestBuilder options = PRDownloader.download(
                            videoDetails.getImgUrl(),
                            AppDirectories.getFileDirectory(activity, "adtr_sticker"),
                            StringHelper.buildString(new StringBuilder(), videoNameFromUrl, ".png")
                    );
                    DownloadRequest task = options.build();
                    task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {

                        }
                    });
                    task.setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {

                        }
                    });
                    // Returns the cell to the download state, with llDownload visible again so it
                    // can be retried, and frees the shared flag.
                    task.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {

                            itemHolder.btnUse.setVisibility(View.GONE);
                            itemHolder.progressBar.setVisibility(View.GONE);
                            itemHolder.tvPercentage.setVisibility(View.GONE);
                            itemHolder.llDownload.setVisibility(View.VISIBLE);
                            isDownloading = false;
                        }
                    });
                    task.setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {

                            // Percentage from bytes, e.g. 250 of 1000 bytes gives 25000 / 1000 =
                            // 25; an unknown total of 0 or less reports 0 instead of dividing by
                            // zero.
                            long progresss = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
                            System.out.println(progresss);
                            itemHolder.tvPercentage.setText(String.valueOf(progresss) + " %");
                            itemHolder.progressBar.setProgress((int) progresss);
                        }
                    });
                    task.start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The holder may have been recycled for another item during the
                            // download, so the item's current position is looked up again rather
                            // than trusting i.
                            isDownloading = false;

                            int pos = list.indexOf(videoDetails);
                            // If the holder still shows this item it is updated in place;
                            // otherwise that position is rebound, and the bind now finds the PNG
                            // on disk.
                            if (pos != -1 && itemHolder.getAdapterPosition() == pos) {
                                itemHolder.btnUse.setVisibility(View.VISIBLE);
                                itemHolder.progressBar.setVisibility(View.GONE);
                                itemHolder.tvPercentage.setVisibility(View.GONE);
                                itemHolder.llDownload.setVisibility(View.GONE);
                            } else if (pos != -1) {
                                notifyItemChanged(pos);
                            }
                            // An item no longer in the list (indexOf gives -1) is not reported to
                            // the listener.
                            if (pos != -1) {
                                listener.onItemClick(view, pos);
                            }
                        }

                        @Override
                        public void onError(Error error) {
                            // Views are changed only if the holder still shows this item; the
                            // shared flag is cleared either way.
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
                    // Already downloaded or not downloadable: the bound position is reported as
                    // is.
                    listener.onItemClick(view, i);
                }
            }
        });
    }


}
