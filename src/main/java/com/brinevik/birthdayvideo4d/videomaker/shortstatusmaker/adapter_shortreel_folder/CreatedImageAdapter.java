/*
 * Shows a grid of image files given as path strings, with a delete and a share action on each
 * cell. Glide loads each cell from a file Uri. Delete asks for confirmation in a dialog and then
 * calls remove, which deletes the file on disk and drops its path from DataList only once the file
 * is gone. Share wraps the file in a FileProvider content Uri and starts a chooser. The view
 * holder sets each cell's size from the screen dimensions.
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

import java.io.File;
import java.util.List;

import app.util.LayoutInflaterUtils;
import app.util.IntentUtils;

public final class CreatedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Paths of the image files, one per row; the list is held by reference and remove edits this
     * same object, so whoever passed it in sees the removals.
     */
    List<String> DataList;
    LayoutInflater inflater;
    Context myContext;
    SharedPreferences myPref;


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(LayoutInflaterUtils.inflate(viewGroup, R.layout.shortreel_adtr_creat_cakelist, viewGroup, false));
    }


    public CreatedImageAdapter(Context context, int i, List<String> list) {
        this.myContext = context;
        this.DataList = list;
        this.inflater = LayoutInflater.from(this.myContext);
        this.myPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getItemCount() {
        return this.DataList.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

        // The placeholder icon shows until the file loads, and the loading GIF is requested as a
        // thumbnail request that shows while the full image decodes.
        Uri data = Uri.fromFile(new File(this.DataList.get(position)));
        com.bumptech.glide.Glide.with(this.myContext).load(data).placeholder(R.drawable.icon128).thumbnail(com.bumptech.glide.Glide.with(this.myContext).load(R.drawable.ic_loading_gif)).into(imageViewHolder.myImg);

        imageViewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(CreatedImageAdapter.this.myContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dailog_shortreel_deletealert);
                // A colour value of 0 is fully transparent ARGB, so only the dialog layout itself
                // is drawn.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                // Not cancelable, so back presses and outside taps do not close it; only the Yes
                // and No buttons dismiss it.
                dialog.setCancelable(false);
                Button btnYes = (Button) dialog.findViewById(R.id.dial_yes);
                Button btnNo = (Button) dialog.findViewById(R.id.dial_no);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        CreatedImageAdapter.this.remove(CreatedImageAdapter.this.DataList.get(position));
                        dialog.dismiss();
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        imageViewHolder.img_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendIntent = IntentUtils.newIntent("android.intent.action.SEND","image/png");
                Context context = CreatedImageAdapter.this.myContext;
                // FileProvider.getUriForFile needs this authority to match a provider declared in
                // the manifest, and it throws IllegalArgumentException for a file outside that
                // provider's configured paths.
                String str = CreatedImageAdapter.this.myContext.getApplicationContext().getPackageName() + ".provider";
                sendIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, str, new File(CreatedImageAdapter.this.DataList.get(position))));
                CreatedImageAdapter.this.myContext.startActivity(Intent.createChooser(sendIntent, "Share Image"));
            }
        });
    }

    /**
     * Deletes the file; once it is gone, drops the path and rebinds every row. The full rebind
     * refreshes the positions captured by the click listeners.
     */
    public void remove(String str) {
        File file = new File(str);
        file.delete();
        // Testing existence rather than the result of delete also drops a path whose file was
        // already missing, while a file that could not be deleted keeps its row; List.remove drops
        // only the first equal path, so with duplicate paths one row stays.
        if (!file.exists()) {
            this.DataList.remove(str);
            notifyDataSetChanged();
        }
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Instance field initializers run after super(view) has set itemView, so these lookups see
         * the inflated row layout.
         */
        public ImageView img_delete = this.itemView.findViewById(R.id.img_delete);
        public ImageView img_share = this.itemView.findViewById(R.id.img_share);
        public LinearLayout llMain = this.itemView.findViewById(R.id.llMain);
        public ImageView myImg = this.itemView.findViewById(R.id.myImage);

        public ImageViewHolder(View view) {
            super(view);
            // Each cell is half the screen wide and half the screen high: a 1080 by 2340 display
            // gives 540 by 1170. The height is halved with integer division before widening, so an
            // odd height of 2341 also gives 1170.
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            int height = itemView.getResources().getDisplayMetrics().heightPixels;
            double width2 = width;
            double d = width2 / 2.0;
            double height2 = height / 2;
            llMain.getLayoutParams().width = (int) d;
            llMain.getLayoutParams().height = (int) height2;
        }
    }
}
