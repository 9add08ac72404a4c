/*
 * Fills the guide screen's three image views with three fixed drawables, which are loaded through
 * Glide as soon as the layout is inflated.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.creation_frag_folder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.R;

public class WappGuideFragment extends Fragment {

    /**
     * Set in onCreateView only so that the Glide calls below have targets.
     */
    ImageView help1, help2, help3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.status_frag_wappguide, container, false);
        help1 = rootView.findViewById(R.id.help1);
        help2 = rootView.findViewById(R.id.help2);
        help3 = rootView.findViewById(R.id.help3);

        // Each drawable is first resolved from resources and then handed to Glide as a Drawable.
        // Passing the activity to Glide.with ties these loads to the activity's lifecycle.
        com.bumptech.glide.Glide.with(getActivity())
                .load(ContextCompat.getDrawable(getActivity(), R.drawable.help_1))
                .into(help1);
        com.bumptech.glide.Glide.with(getActivity())
                .load(ContextCompat.getDrawable(getActivity(), R.drawable.help_2))
                .into(help2);
        com.bumptech.glide.Glide.with(getActivity())
                .load(ContextCompat.getDrawable(getActivity(), R.drawable.help_3))
                .into(help3);
        return rootView;
    }
}
