/*
 * Lists every ThemeData value as a row and lets the user switch the video's transition theme. Each
 * row reads the shared application object when it is bound: the current theme is coloured green
 * and the rest white. A tap writes the new theme to that object and to its stored preference,
 * resets the editor activity and starts Create_Img_Service with the theme's key. It then rebinds
 * all rows so the highlight follows the new choice.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.Activity_ShortReel_AppSystem;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.Activity_ShortReel_MultiVideoEdit;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.service_shortreel_folder.Create_Img_Service;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.theme_shortreel_folder.ThemeData;

import app.util.TextColorHelper;

/**
 * The theme picker of the multi-photo editor: one row per theme. A tap makes the theme current,
 * resets the preview and starts rendering the transitions again with it.
 */
public final class VideoAnimationAdapter extends RecyclerView.Adapter<VideoAnimationAdapter.ThemeViewHolder> {
    private final Activity_ShortReel_MultiVideoEdit activity;
    private final Activity_ShortReel_AppSystem application;
    /**
     * Snapshot of the enum taken once; positions index it directly and getItemCount returns its
     * length, so the two always agree.
     */
    private final ThemeData[] themes = ThemeData.values();

    public VideoAnimationAdapter(Activity_ShortReel_MultiVideoEdit activity) {
        this.activity = activity;
        // The application singleton is fetched once here and is the state shared between binding
        // and clicking.
        this.application = Activity_ShortReel_AppSystem.getInstance();
    }

    public final class ThemeViewHolder extends RecyclerView.ViewHolder {
        TextView tvThemeName;

        ThemeViewHolder(View itemView) {
            super(itemView);
            tvThemeName = itemView.findViewById(R.id.tvThemeName);
        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shortreel_adtr_videoanimation, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        final ThemeData theme = themes[position];
        holder.tvThemeName.setText(theme.toString());
        // Enum constants are singletons, so an identity check against selectedTheme finds exactly
        // the row chosen in onClick.
        TextColorHelper.setTextColorRes(holder.tvThemeName, theme == application.selectedTheme ? R.color.newgreen : R.color.white);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service draws with selectedTheme and checks the preference, so both change.
                application.selectedTheme = theme;
                application.setCurrentTheme(theme.toString());
                activity.reset();
                Intent intent = new Intent(activity, Create_Img_Service.class);
                // toString() is the same key handed to setCurrentTheme two lines above, so the
                // service and the preference name the same theme.
                intent.putExtra(Create_Img_Service.EXTRA_SELECTED_THEME, theme.toString());
                activity.startService(intent);
                // Rebinds every row, so the previously green row turns white without tracking its
                // old position.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }
}
