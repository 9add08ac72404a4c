/*
 * Shows frame thumbnails in a RecyclerView and lets the user pick one, downloading it to a local
 * PNG first when needed. onBindViewHolder sizes the thumbnail and loads it with Glide. It then
 * picks which controls to show from two tests: whether the image URL looks like a web address, and
 * whether the PNG already exists in the adtr_frame directory. The use button hands the row to the
 * FrameClickListener, while the download area starts a PRDownloader request whose completion hands
 * the item on too. The shared isDownloading flag makes every row refuse taps while a download
 * runs, so at most one download started here is in progress.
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
import java.util.regex.Pattern;

import com.bumptech.glide.Glide;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import app.util.AppDirectories;
import app.util.StringHelper;
import app.util.LayoutInflaterUtils;

public final class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Backing items; after a download, indexOf finds the item's current position, so that lookup
     * depends on VideoModel's equals.
     */
    ArrayList<VideoModel> list;
    FrameClickListener listener;
    /**
     * True from the start of a download until its cancel, error or completion; while true, taps on
     * the use button or the download area only show a toast.
     */
    public boolean isDownloading = false;

    /**
     * Receives the tapped view and the position of the chosen frame.
     */
    public interface FrameClickListener {
        void onItemClick(View v, int p);
    }

    public final class FrameViewHolder extends RecyclerView.ViewHolder {
        public Button btnUse;
        public ImageView imgThumbnail;
        public LinearLayout llDownload;
        public LinearLayout llMain;
        public ProgressBar progressBar;
        public RelativeLayout rlDownload;
        public TextView tvPercentage;

        public FrameViewHolder(View itemView) {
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
        // One layout serves every row; viewType is ignored.
        return new FrameViewHolder(LayoutInflaterUtils.inflate(parent, R.layout.shortreel_adtr_framelist, parent, false));
    }

    public FrameAdapter(Activity activity, ArrayList<VideoModel> list, FrameClickListener listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final VideoModel videoDetails = list.get(position);
        final FrameViewHolder itemHolder = (FrameViewHolder) holder;
        // Three thumbnails per row, shown in a 108:192 aspect ratio
        int width = (Resources.getSystem().getDisplayMetrics().widthPixels / 3) - AppDirectories.dpToPx(8.0);
        // Height is (width - dpToPx(5.0)) * 192 / 108, using integer division. For example, on
        // a 1080 px wide screen with both density offsets taken as 0, the width is 360 and the
        // height is 640.
        itemHolder.imgThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(width, ((width - AppDirectories.dpToPx(5.0)) * 192) / 108));
        // The icon128 drawable is the placeholder, and the loading GIF loads as a thumbnail
        // request until the real image arrives.
        Glide.with(activity).load(videoDetails.getThumbUrl()).placeholder(R.drawable.icon128).thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(itemHolder.imgThumbnail);

        final String videoNameFromUrl = videoDetails.getImgTitle();
        // Local PNG path: the title plus .png in the adtr_frame directory, so items with the same
        // title share one file.
        final String sb = AppDirectories.getFileDirectory(activity, "adtr_frame") + videoNameFromUrl + ".png";

        // Only frames with a web address need to be downloaded before use
        if (Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(videoDetails.getImgUrl()).find()) {
            if (!new File(sb).exists()) {
                // File missing: only the download controls show.
                itemHolder.btnUse.setVisibility(View.GONE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.tvPercentage.setVisibility(View.GONE);
                itemHolder.rlDownload.setVisibility(View.VISIBLE);
                itemHolder.llDownload.setVisibility(View.VISIBLE);
            } else {
                // Already downloaded: only the use button shows.
                itemHolder.btnUse.setVisibility(View.VISIBLE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.tvPercentage.setVisibility(View.GONE);
                itemHolder.rlDownload.setVisibility(View.GONE);
                itemHolder.llDownload.setVisibility(View.GONE);
            }
        } else {
            // URL did not match: no download is offered and the use button shows.
            itemHolder.btnUse.setVisibility(View.VISIBLE);
            itemHolder.progressBar.setVisibility(View.GONE);
            itemHolder.tvPercentage.setVisibility(View.GONE);
            itemHolder.llDownload.setVisibility(View.GONE);
            itemHolder.rlDownload.setVisibility(View.GONE);
        }
        // The click handlers capture the bind-time position. The use button is refused while any
        // download runs; otherwise it resets the row's progress views and passes that position to
        // the listener.
        itemHolder.btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FrameAdapter.this.isDownloading) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                    return;
                }
                itemHolder.btnUse.setVisibility(View.VISIBLE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.tvPercentage.setVisibility(View.GONE);
                itemHolder.llDownload.setVisibility(View.GONE);
                FrameAdapter.this.listener.onItemClick(view, position);
            }
        });
        // The download area has three outcomes: a toast while any download runs, a new download
        // when rlDownload is visible, or a plain hand-off to the listener with the bind-time
        // position.
        itemHolder.llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FrameAdapter.this.isDownloading) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                } else if (itemHolder.rlDownload.getVisibility() == View.VISIBLE) {
                    itemHolder.btnUse.setVisibility(View.GONE);
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.tvPercentage.setVisibility(View.VISIBLE);
                    itemHolder.llDownload.setVisibility(View.GONE);
                    // Progress is reset so a reused row does not show an earlier download's value.
                    itemHolder.progressBar.setProgress(0);
                    itemHolder.progressBar.setMax(100);
                    // Set before the download starts, so taps on every row are refused until
                    // completion, error or cancel clears it.
                    FrameAdapter.this.isDownloading = true;
                    // The target directory is the same adtr_frame directory the bind-time
                    // existence check looks in.
                    DownloadRequest downloader = PRDownloader.download(videoDetails.getImgUrl(), AppDirectories.getFileDirectory(activity, "adtr_frame"), StringHelper.concat(new StringBuilder(), videoNameFromUrl, ".png")).build();
                    downloader.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                        }
                    });
                    downloader.setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {
                        }
                    });
                    // Cancel restores the download button on this holder and clears the flag so
                    // other rows accept taps again.
                    downloader.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            itemHolder.btnUse.setVisibility(View.GONE);
                            itemHolder.progressBar.setVisibility(View.GONE);
                            itemHolder.tvPercentage.setVisibility(View.GONE);
                            itemHolder.llDownload.setVisibility(View.VISIBLE);
                            FrameAdapter.this.isDownloading = false;
                        }
                    });
                    downloader.setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // Multiplying before dividing keeps the integer result from rounding
                            // down to 0. For example, 512 of 2048 bytes gives 512 * 100 / 2048 =
                            // 25. An unknown length (totalBytes of 0 or less) shows 0.
                            long progressPercent = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
                            System.out.println(progressPercent);
                            // Shown as text such as 25 % and as the bar value on the 0 to 100
                            // scale set above.
                            itemHolder.tvPercentage.setText(String.valueOf(progressPercent) + " %");
                            itemHolder.progressBar.setProgress((int) progressPercent);
                        }
                    });
                    downloader.start(new OnDownloadListener() {
                        @Override
                        public void onError(Error error) {
                            // The holder may have been rebound to another item during the
                            // download; its views change only when its current position equals the
                            // item's current index in the list.
                            if (itemHolder.getAdapterPosition() == list.indexOf(videoDetails)) {
                                itemHolder.btnUse.setVisibility(View.GONE);
                                itemHolder.progressBar.setVisibility(View.GONE);
                                itemHolder.tvPercentage.setVisibility(View.GONE);
                                itemHolder.llDownload.setVisibility(View.VISIBLE);
                            }
                            // Cleared in every error case so later taps are accepted.
                            FrameAdapter.this.isDownloading = false;
                        }

                        @Override
                        public void onDownloadComplete() {
                            try {
                                // Cleared first, before any step below could throw into the catch.
                                FrameAdapter.this.isDownloading = false;
                                // Current index of the item, or -1 if it has left the list; the
                                // bind-time position may be stale by now.
                                int pos = list.indexOf(videoDetails);
                                if (itemHolder.getAdapterPosition() == pos) {
                                    itemHolder.btnUse.setVisibility(View.VISIBLE);
                                    itemHolder.progressBar.setVisibility(View.GONE);
                                    itemHolder.tvPercentage.setVisibility(View.GONE);
                                    itemHolder.llDownload.setVisibility(View.GONE);
                                } else if (pos >= 0) {
                                    // The holder now shows another item, so the item's own row is
                                    // rebound and rechecks the local file.
                                    FrameAdapter.this.notifyItemChanged(pos);
                                }
                                // Hands the frame on as if btnUse had been tapped, using the
                                // item's current position.
                                if (pos >= 0) {
                                    // view is the tapped download area captured from the click.
                                    FrameAdapter.this.listener.onItemClick(view, pos);
                                }
                            } catch (Exception e3) {
                            }
                        }
                    });
                } else {
                    // Reached when rlDownload is hidden, meaning the frame needs no download; the
                    // bind-time position is passed on.
                    FrameAdapter.this.listener.onItemClick(view, position);
                }
            }
        });
    }
}
