package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ArrangeImageAdapter;

/**
 * Arranges the chosen photos: drag to reorder, remove, or edit one. Done opens the video editor
 * with the chosen ratio; opened from the editor, it returns there instead.
 */
public class Activity_ShortReel_ArrangeImg extends AppCompatActivity {
    public static final String EXTRA_FROM_PREVIEW = "extra_from_preview";
    ArrangeImageAdapter adapter;
    RadioGroup rgRatio;
    boolean isFromPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortreel_arrangeimg);
        isFromPreview = getIntent().hasExtra(EXTRA_FROM_PREVIEW);
        rgRatio = findViewById(R.id.rgRatio);
        // The editor's ratio is fixed once it is open.
        rgRatio.setVisibility(isFromPreview ? View.GONE : View.VISIBLE);

        RecyclerView rvArrange = findViewById(R.id.rvArrange);
        rvArrange.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ArrangeImageAdapter(this);
        rvArrange.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                adapter.swap(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(rvArrange);

        findViewById(R.id.rel_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.rel_done).setOnClickListener(v -> done());
    }

    /** The ratio extra that the editor requires. */
    String getRatioType() {
        int checked = rgRatio.getCheckedRadioButtonId();
        if (checked == R.id.rbPortrait) {
            return "Portrait_VM";
        }
        return checked == R.id.rbLandscape ? "Landscape_VM" : "Square_VM";
    }

    void done() {
        if (isFromPreview) {
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(this, Activity_ShortReel_MultiVideoEdit.class).putExtra("Ratio_Type", getRatioType()));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The editor has stopped its rendering and restarts it only on RESULT_OK.
        if (isFromPreview) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageEdit has rewritten the photo in place.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }
}
