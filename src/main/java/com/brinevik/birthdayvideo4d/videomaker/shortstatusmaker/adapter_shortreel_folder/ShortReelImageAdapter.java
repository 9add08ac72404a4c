/*
 * Shows image files from a list of paths as RecyclerView cards, each with the picture loaded by
 * Glide plus delete and share buttons. Tapping delete shows a confirmation dialog, and confirming
 * calls remove, which deletes the file, then takes the path out of the shared list and redraws.
 * Sharing sends the file as a FileProvider content URI through the system chooser. Each card is
 * sized when its holder is created, to half the screen width and a third of its height.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import app.util.IntentUtils;
import app.util.LayoutInflaterUtils;

public final class ShortReelImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context myContext;
    /**
     * Paths of the images shown, in order; this is the caller's own list, so removals made here
     * are visible to the caller.
     */
    List<String> DataList;
    LayoutInflater inflater;
    String[] filepath;
    SharedPreferences myPref;

    public ShortReelImageAdapter(Context context, int i, List<String> data) {
        myContext = context;
        DataList = data;
        inflater = LayoutInflater.from(context);
        myPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        return DataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_creat_cardlist, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, @SuppressLint("RecyclerView") final int position) {

        ImageViewHolder holder = (ImageViewHolder) holder1;

        Uri myUri = Uri.fromFile(new File(DataList.get(position)));

        // Glide shows icon128 until the file is decoded, and the loading GIF runs as a thumbnail
        // request that can appear sooner.
        Glide.with(myContext).load(myUri).placeholder(R.drawable.icon128).thumbnail(Glide.with(myContext).load(R.drawable.ic_loading_gif)).into(holder.myImg);

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dial = new Dialog(myContext);
                dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dial.setContentView(R.layout.dailog_shortreel_deletealert);
                dial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // The transparent window background lets the alert layout's own shape show; with
                // cancelable set to false, the two buttons are the only way to close it.
                dial.setCancelable(false);
                Button delete = (Button) dial.findViewById(R.id.dial_yes);
                Button cancel = (Button) dial.findViewById(R.id.dial_no);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The path is read from the list at the bound position and passed to
                        // remove, which matches list entries by value.
                        remove(DataList.get(position));
                        dial.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dial.dismiss();
                    }
                });
                dial.show();
            }
        });

        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent uses ACTION_SEND with type image/png, and the chooser lets the user
                // pick the receiving app.
                Intent share = IntentUtils.createIntent(Intent.ACTION_SEND, "image/png");
                String packageName = myContext.getApplicationContext().getPackageName();
                // The URI authority is the package name with ".provider" appended, so it must
                // match a FileProvider declared under that authority; otherwise getUriForFile
                // throws.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(myContext, packageName + ".provider", new File(DataList.get(position))));
                myContext.startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }

    /**
     * Deletes the file; once it is gone, removes only the first list entry equal to the path.
     */
    public void remove(String strArr) {
        File file = new File(strArr);
        file.delete();
        // The list and rows are updated only when the file is really gone; if delete() failed,
        // nothing changes and no message is shown.
        if (!file.exists()) {
            DataList.remove(strArr);
            notifyDataSetChanged();
        }
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView myImg;
        public LinearLayout llMain;
        public ImageView img_delete;
        public ImageView img_share;

        public ImageViewHolder(View itemView) {
            super(itemView);
            img_delete = itemView.findViewById(R.id.img_delete);
            img_share = itemView.findViewById(R.id.img_share);
            myImg = itemView.findViewById(R.id.myImage);
            llMain = itemView.findViewById(R.id.llMain);
            int screenWidth = itemView.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = itemView.getResources().getDisplayMetrics().heightPixels;
            // Height is a third of the screen and width a half, e.g. 1080x1920 pixels gives
            // 540x640, and both are set once when the holder is built.
            int h = (int) (screenHeight / (double) 3);
            int w = (int) (screenWidth / (double) 2);
            llMain.getLayoutParams().width = (w);
            llMain.getLayoutParams().height = (h);
        }
    }
}
