/*
 * Binds VideoModel items into cards showing a thumbnail and, depending on the item, a Use button
 * or download controls. A card counts as downloaded when its title plus ".jpg" exists in the
 * "adtr_card" directory, and the download click writes to that same path with PRDownloader while
 * updating a percentage and progress bar. A single adapter-wide isDownloading flag allows one
 * download at a time, and clicks on any card during a download only show a toast. The
 * ItemClickListener is told about Use clicks, clicks on cards that need no download, and finished
 * downloads.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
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
import com.downloader.request.DownloadRequestBuilder;

import app.util.AppDirectories;
import app.util.LayoutInflaterUtils;

public final class DownloadCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public Activity activity;
    /**
     * Set true just before a download starts, and set false again on cancel, completion or error.
     * While it is true, both click handlers do nothing but show the please-wait toast.
     */
    public boolean isDownloading = false;
    /**
     * Held by reference, so getItemCount and the indexOf lookups in download callbacks see any
     * later changes the caller makes to this list.
     */
    ArrayList<VideoModel> list;
    /**
     * Receives positions from the Use button, from a download click that needs no download, and
     * from a finished download.
     */
    ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(View view, int i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflaterUtils.inflate(parent ,R.layout.shortreel_adtr_cardlist, parent, false));
    }

    public DownloadCardAdapter(Activity mContext, ArrayList<VideoModel> data, ItemClickListener itemClickListener) {
        this.activity = mContext;
        this.list = data;
        this.listener = itemClickListener;
    }

    public int getItemCount() {
        return this.list.size();
    }

    @SuppressLint({"RecyclerView"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final CardViewHolder itemHolder = (CardViewHolder) viewHolder;
        final VideoModel videoDetails = this.list.get(position);
        // The card is a third of the screen width minus dpToPx(8.0). Example: 1080 px wide,
        // dpToPx(8.0)=24 and dpToPx(5.0)=15 give width 336 and height (336-15)*100/100 =
        // 321.
        int widthImage = (Resources.getSystem().getDisplayMetrics().widthPixels / 3) - AppDirectories.dpToPx(8.0);
        itemHolder.imgThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(widthImage, ((widthImage - AppDirectories.dpToPx(5.0)) * 100) / 100));
        Glide.with(activity).load(videoDetails.getThumbUrl()).placeholder(R.drawable.icon128).thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(itemHolder.imgThumbnail);


        final String videoNameFromUrl = videoDetails.getImgTitle();
        // The same directory and file name are used by the download below, so a finished download
        // makes this file exist and the card shows Use on its next bind. Items that share a title
        // share one file.
        String destinationPath = AppDirectories.getFileDirectory(activity ,"adtr_card") + videoNameFromUrl + ".jpg";

        String strVideo = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
        Pattern pattern = Pattern.compile(strVideo);
        Matcher matcher = pattern.matcher(videoDetails.getImgUrl());

        // Picks one of three card states. A URL-like image with no file on disk shows the download
        // controls, a URL-like image whose file exists shows Use, and a non-URL image shows only
        // llDownload.
        if (matcher.find()) {
            if (!new File(destinationPath).exists()) {
                itemHolder.btnUse.setVisibility(View.GONE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.tvPercentage.setVisibility(View.GONE);
                // Showing rlDownload is what the download click later checks to decide that a real
                // download is needed.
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
            // The rest is reset as a new card shows it.
            itemHolder.btnUse.setVisibility(View.GONE);
            itemHolder.progressBar.setVisibility(View.GONE);
            itemHolder.tvPercentage.setVisibility(View.GONE);
            itemHolder.rlDownload.setVisibility(View.GONE);
            // llDownload stays visible while rlDownload is hidden, so a click on it takes the else
            // branch of the download handler and goes straight to the listener.
            itemHolder.llDownload.setVisibility(View.VISIBLE);
        }

        // Passes the position captured at bind time, not one looked up at click time.
        itemHolder.btnUse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(isDownloading==true){
                    Toast.makeText(activity,activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                }else {
                    itemHolder.btnUse.setVisibility(View.VISIBLE);
                    itemHolder.progressBar.setVisibility(View.GONE);
                    itemHolder.tvPercentage.setVisibility(View.GONE);
                    itemHolder.llDownload.setVisibility(View.GONE);
                    listener.onItemClick(v, position);
                }
            }
        });

        itemHolder.llDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if(isDownloading==true){
                    Toast.makeText(activity,activity.getResources().getString(R.string.please_wait_until), Toast.LENGTH_SHORT).show();
                }else {
                    // A visible rlDownload marks a card whose file is missing; any other card just
                    // forwards the click to the listener.
                    if (itemHolder.rlDownload.getVisibility() == View.VISIBLE) {
                        itemHolder.btnUse.setVisibility(View.GONE);
                        itemHolder.progressBar.setVisibility(View.VISIBLE);
                        itemHolder.tvPercentage.setVisibility(View.VISIBLE);
                        itemHolder.llDownload.setVisibility(View.GONE);
                        itemHolder.progressBar.setProgress(0);
                        itemHolder.progressBar.setMax(100);
                        // Set before the request starts, so clicks on other cards are turned away
                        // while this download runs.
                        isDownloading = true;

                        String videoUrl = videoDetails.getImgUrl();
                        @SuppressLint("SdCardPath")
                        String dirPath = AppDirectories.getFileDirectory(activity ,"adtr_card") ;
                        String fileName = videoNameFromUrl + ".jpg";

                        // The cancel, progress and completion listeners are attached to this
                        // request before start() is called.
                        DownloadRequestBuilder downloadMgrInit = PRDownloader.download(videoUrl, dirPath, fileName);
                        DownloadRequest rxDownloader = downloadMgrInit.build();
                        rxDownloader.setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {

                            }
                        });
                        // Puts the card back into its download-ready state and frees the flag so
                        // another download can begin.
                        rxDownloader.setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                itemHolder.btnUse.setVisibility(View.GONE);
                                itemHolder.progressBar.setVisibility(View.GONE);
                                itemHolder.tvPercentage.setVisibility(View.GONE);
                                itemHolder.llDownload.setVisibility(View.VISIBLE);
                                isDownloading = false;
                            }
                        });

                        rxDownloader.setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                // Whole-number percent, e.g. 512000 of 2048000 bytes gives 25. The
                                // 100L keeps the product in long for large files. An unknown
                                // length (totalBytes of 0 or less) shows 0.
                                long finishedPercent = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
                                System.out.println(finishedPercent);
                                itemHolder.tvPercentage.setText(String.valueOf(finishedPercent) + " %");
                                // Stays in 0..100 while currentBytes does not exceed totalBytes,
                                // which fits the max of 100 set on the bar before the download.
                                itemHolder.progressBar.setProgress((int) finishedPercent);
                            }
                        });

                        rxDownloader.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                            }
                        });

                        // On completion the download controls are hidden and the listener fires
                        // with the card's current position. Exceptions from the listener are
                        // caught and dropped.
                        rxDownloader.start(new OnDownloadListener() {
                            public void onDownloadComplete() {
                                try {
                                    isDownloading = false;
                                    // Finds where the item sits now, using VideoModel equality;
                                    // the result is -1 if the item has left the list.
                                    int pos = list.indexOf(videoDetails);
                                    // The holder may have been recycled for another item while the
                                    // download ran. The views are changed directly only if it
                                    // still shows this item; otherwise notifyItemChanged rebinds
                                    // the card, and the file now on disk makes it show Use.
                                    if (itemHolder.getAdapterPosition() == pos) {
                                        itemHolder.btnUse.setVisibility(View.VISIBLE);
                                        itemHolder.progressBar.setVisibility(View.GONE);
                                        itemHolder.tvPercentage.setVisibility(View.GONE);
                                        itemHolder.llDownload.setVisibility(View.GONE);
                                    } else if (pos >= 0) {
                                        notifyItemChanged(pos);
                                    }
                                    if (pos >= 0) {
                                        // Uses the item's current position rather than the
                                        // bind-time one, and is skipped when the item is no longer
                                        // in the list.
                                        listener.onItemClick(view, pos);
                                    }
                                } catch (Exception e) {
                                }
                            }

                            public void onError(Error error) {
                                // Resets the views only if this holder still shows the item, but
                                // always clears the flag so later downloads are not blocked.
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
            }
        });
    }


    /**
     * Looks each card view up once when the holder is created, so binds reuse the references.
     */
    public final class CardViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout llMain;
        public Button btnUse;
        public LinearLayout llDownload;
        public ImageView imgThumbnail;
        public ProgressBar progressBar;
        public RelativeLayout rlDownload;
        public TextView tvPercentage;

        public CardViewHolder(@NonNull View itemView)
        {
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
}
