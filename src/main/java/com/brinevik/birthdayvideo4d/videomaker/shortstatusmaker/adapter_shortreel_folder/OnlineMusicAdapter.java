/*
 * Lists online tracks; each row offers a use button when the track's MP3 already exists in the
 * temp_audio directory, or a download area otherwise. Using a track, by tap or when its download
 * completes, updates the owning Activity_ShortReel_MusicList. It calls updateDisplay and
 * onPlay(-1), sets isFromItemClick, the selected MusicData and VideoTitle, and loads the local
 * MP3. Downloads run through PRDownloader, and the shared isDownloading flag refuses taps on every
 * row while one runs. Callbacks change a holder's views only while it still sits at the position
 * it was bound to.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.Activity_ShortReel_MusicList;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;

import java.io.File;
import java.util.ArrayList;

import app.util.AppDirectories;
import app.util.MusicData;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import app.util.LayoutInflaterUtils;

public final class OnlineMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Target directory of the latest download, written each time one starts.
     */
    String directory;
    /**
     * True from a download's start until its cancel, error or completion; while true, both buttons
     * only show a toast.
     */
    public boolean isDownloading = false;
    /**
     * Backing tracks; positions captured at bind time index into it.
     */
    ArrayList<MusicData> list;

    /**
     * Looks up the row views once, when the holder is created.
     */
    public final class OnlineMusicViewHolder extends RecyclerView.ViewHolder {
        public Button btnUse;
        public ImageView imgThumbnail;
        public LinearLayout llDownload;
        public ProgressBar progressBar;
        public TextView tvPercentage;
        public TextView tvTitle;

        public OnlineMusicViewHolder(View itemView) {
            super(itemView);
            btnUse = itemView.findViewById(R.id.btnUse);
            llDownload = itemView.findViewById(R.id.llDownload);
            imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            progressBar = itemView.findViewById(R.id.progressBar);
            tvPercentage = itemView.findViewById(R.id.tvPercentage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout for every row; viewType is ignored.
        return new OnlineMusicViewHolder(LayoutInflaterUtils.inflate(parent, R.layout.shortreel_adtr_onlinemusiclist, parent, false));
    }

    public OnlineMusicAdapter(Activity activity, ArrayList<MusicData> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final OnlineMusicViewHolder itemHolder = (OnlineMusicViewHolder) holder;
        final MusicData videoDetails = list.get(position);
        // The track title serves as the file name, so two tracks with one title share the same
        // MP3.
        final String videoNameFromUrl = videoDetails.getTrack_Title();
        itemHolder.tvTitle.setText(videoNameFromUrl);
        // Local path of the downloaded track
        final String musicPath = new StringBuilder().append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? AppDirectories.getDirectoryV30(activity, "temp_audio") : AppDirectories.getDirectory("temp_audio")).append(videoNameFromUrl).append(".mp3").toString();
        // The directory depends on the SDK level (30 and above, or below). The download handler
        // repeats the same choice, and both must stay in step for the existence check to find the
        // file.
        // Only the presence of the file decides whether the row offers the use button or the
        // download button.
        if (new File(musicPath).exists()) {
            // File present: only the use button shows.
            itemHolder.btnUse.setVisibility(View.VISIBLE);
            itemHolder.progressBar.setVisibility(View.GONE);
            itemHolder.tvPercentage.setVisibility(View.GONE);
            itemHolder.llDownload.setVisibility(View.GONE);
        } else {
            // File absent: only the download area shows.
            itemHolder.btnUse.setVisibility(View.GONE);
            itemHolder.progressBar.setVisibility(View.GONE);
            itemHolder.tvPercentage.setVisibility(View.GONE);
            itemHolder.llDownload.setVisibility(View.VISIBLE);
        }
        // Refused while any download runs; otherwise the track at the bind-time position is
        // selected in the activity and loaded from musicPath.
        itemHolder.btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OnlineMusicAdapter.this.isDownloading) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                    return;
                }
                ((Activity_ShortReel_MusicList) activity).updateDisplay();
                ((Activity_ShortReel_MusicList) activity).onPlay(-1);
                ((Activity_ShortReel_MusicList) activity).isFromItemClick = true;
                ((Activity_ShortReel_MusicList) activity).selectedMusicData = list.get(position);
                ((Activity_ShortReel_MusicList) activity).loadFromFile(musicPath);
                ((Activity_ShortReel_MusicList) activity).VideoTitle = list.get(position).track_Title;
            }
        });
        // Reset on every bind so a recycled row starts its bar at 0 of 100.
        itemHolder.progressBar.setMax(100);
        itemHolder.progressBar.setProgress(0);
        // Starts a download only when none runs: the row switches to progress views and the flag
        // is set before the request is built.
        itemHolder.llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OnlineMusicAdapter.this.isDownloading) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                    return;
                }
                itemHolder.btnUse.setVisibility(View.GONE);
                itemHolder.progressBar.setVisibility(View.VISIBLE);
                itemHolder.tvPercentage.setVisibility(View.VISIBLE);
                itemHolder.llDownload.setVisibility(View.GONE);
                OnlineMusicAdapter.this.isDownloading = true;
                // Recomputed per download with the same SDK test as musicPath, and kept in the
                // directory field.
                OnlineMusicAdapter.this.directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? AppDirectories.getDirectoryV30(activity, "temp_audio") : AppDirectories.getDirectory("temp_audio");
                // The file is saved as the title plus .mp3 in the directory chosen above, the same
                // name musicPath ends with.
                DownloadRequest downloader = PRDownloader.download(videoDetails.getFullUrl(), OnlineMusicAdapter.this.directory, videoNameFromUrl + ".mp3").build();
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
                // Cancel puts the download area back if the holder still shows this position, and
                // clears the flag either way.
                downloader.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // getAdapterPosition changes when a recycled holder is bound to another
                        // row, so this comparison keeps a late callback from altering an unrelated
                        // row.
                        if (itemHolder.getAdapterPosition() == position) {
                            itemHolder.btnUse.setVisibility(View.GONE);
                            itemHolder.progressBar.setVisibility(View.GONE);
                            itemHolder.tvPercentage.setVisibility(View.GONE);
                            itemHolder.llDownload.setVisibility(View.VISIBLE);
                        }
                        OnlineMusicAdapter.this.isDownloading = false;
                    }
                });
                downloader.setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // For example, 1536 of 3072 bytes gives 1536 * 100 / 3072 = 50.
                        long progressPercent = (progress.currentBytes * 100L) / progress.totalBytes;
                        System.out.println(progressPercent);
                        if (itemHolder.getAdapterPosition() == position) {
                            itemHolder.tvPercentage.setText(String.valueOf(progressPercent) + " %");
                            // Bar and percentage text use the 0 to 100 range set at bind time.
                            itemHolder.progressBar.setProgress((int) progressPercent);
                        }
                    }
                });
                // Error and completion both clear the flag; only completion selects the track.
                downloader.start(new OnDownloadListener() {
                    @Override
                    public void onError(Error error) {
                        // Flag cleared first, so taps are accepted again whether or not the row is
                        // on screen.
                        OnlineMusicAdapter.this.isDownloading = false;
                        if (itemHolder.getAdapterPosition() == position) {
                            itemHolder.btnUse.setVisibility(View.GONE);
                            itemHolder.progressBar.setVisibility(View.GONE);
                            itemHolder.tvPercentage.setVisibility(View.GONE);
                            itemHolder.llDownload.setVisibility(View.VISIBLE);
                        }
                    }

                    // On completion the track is selected and loaded just as the use button does,
                    // with no extra tap, and only then is the flag cleared.
                    @Override
                    public void onDownloadComplete() {
                        ((Activity_ShortReel_MusicList) activity).updateDisplay();
                        ((Activity_ShortReel_MusicList) activity).onPlay(-1);
                        ((Activity_ShortReel_MusicList) activity).isFromItemClick = true;
                        ((Activity_ShortReel_MusicList) activity).selectedMusicData = list.get(position);
                        ((Activity_ShortReel_MusicList) activity).loadFromFile(musicPath);
                        ((Activity_ShortReel_MusicList) activity).VideoTitle = list.get(position).track_Title;
                        OnlineMusicAdapter.this.isDownloading = false;
                        // Switches the row to the use button only if the holder still shows this
                        // position; otherwise the next bind finds the file and shows it.
                        if (itemHolder.getAdapterPosition() == position) {
                            itemHolder.btnUse.setVisibility(View.VISIBLE);
                            itemHolder.progressBar.setVisibility(View.GONE);
                            itemHolder.tvPercentage.setVisibility(View.GONE);
                            itemHolder.llDownload.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
}
