/*
 * Lists image files by path in a RecyclerView, and each row shows the picture through Glide with a
 * delete button and a share button. Delete opens a confirmation dialog whose yes button calls
 * remove. remove deletes the file, then drops the path from the shared list and refreshes all
 * rows. Share wraps the file in a FileProvider content URI and hands it to the system chooser.
 * Each row is sized once per holder to half the screen in each direction.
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

public final class ShortReelFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context myContext;
    /**
     * File paths in display order; the caller's list is stored without copying, so remove also
     * changes the list the caller holds.
     */
    List<String> DataList;
    LayoutInflater inflater;
    SharedPreferences myPref;

    public ShortReelFrameAdapter(Context context, int i, List<String> data) {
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
        return new FrameViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_creat_framelist, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, @SuppressLint("RecyclerView") final int position) {

        FrameViewHolder holder = (FrameViewHolder) holder1;

        Uri myUri = Uri.fromFile(new File(DataList.get(position)));

        Glide.with(myContext).load(myUri).placeholder(R.drawable.icon128).thumbnail(Glide.with(myContext).load(R.drawable.ic_loading_gif)).into(holder.myImg);

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dial = new Dialog(myContext);
                dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dial.setContentView(R.layout.dailog_shortreel_deletealert);
                dial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // The dialog is not cancelable, so back presses and outside taps do nothing and
                // only the two buttons close it.
                dial.setCancelable(false);
                Button delete = (Button) dial.findViewById(R.id.dial_yes);
                Button cancel = (Button) dial.findViewById(R.id.dial_no);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                Intent share = IntentUtils.createIntent(Intent.ACTION_SEND, "image/png");
                String packageName = myContext.getApplicationContext().getPackageName();
                // The authority is the package name plus ".provider", e.g.
                // com.example.app.provider; FileProvider.getUriForFile throws
                // IllegalArgumentException if no provider with that authority covers the file's
                // directory.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(myContext, packageName + ".provider", new File(DataList.get(position))));
                myContext.startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }

    /**
     * Deletes the file; once it is gone, List.remove(Object) drops only the first matching path.
     */
    public void remove(String strArr) {
        File file = new File(strArr);
        file.delete();
        // Success is judged by exists() rather than by the return of delete(). A path whose file
        // was already gone is still dropped from the list, while a file that could not be deleted
        // leaves the list and rows unchanged.
        if (!file.exists()) {
            DataList.remove(strArr);
            notifyDataSetChanged();
        }
    }

    public final class FrameViewHolder extends RecyclerView.ViewHolder {

        public ImageView myImg;
        public LinearLayout llMain;
        public ImageView img_delete;
        public ImageView img_share;

        public FrameViewHolder(View itemView) {
            super(itemView);

            img_delete = itemView.findViewById(R.id.img_delete);
            img_share = itemView.findViewById(R.id.img_share);
            myImg = itemView.findViewById(R.id.myImage);
            llMain = itemView.findViewById(R.id.llMain);
            int screenWidth = itemView.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = itemView.getResources().getDisplayMetrics().heightPixels;
            // Each row is half the screen high and half wide, e.g. 1080x1920 pixels gives 540x960.
            // This runs once per holder, so recycled rows keep the size.
            int h = (int) (screenHeight / (double) 2);
            int w = (int) (screenWidth / (double) 2);
            llMain.getLayoutParams().width = (w);
            llMain.getLayoutParams().height = (h);

        }
    }
}
