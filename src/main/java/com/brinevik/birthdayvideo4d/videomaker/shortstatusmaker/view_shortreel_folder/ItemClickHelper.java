/*
 * Gives each item view of a RecyclerView a click listener when it is attached and removes it on
 * detach. Each click is forwarded with the item's adapter position to one listener. addTo builds
 * the helper, and the listener can be set or replaced at any time because it is read when the
 * click happens.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.view_shortreel_folder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Item clicks for a RecyclerView: each attached child gets a click listener. */
public class ItemClickHelper {
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    /**
     * Null until set; clicks are ignored while it is null.
     */
    private OnItemClickListener listener;

    private ItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        // The position is looked up at click time, so it follows moves made since
                        // the view was bound. It can be RecyclerView.NO_POSITION while an adapter
                        // update is pending.
                        RecyclerView.ViewHolder holder = ItemClickHelper.this.recyclerView.getChildViewHolder(v);
                        listener.onItemClicked(ItemClickHelper.this.recyclerView, holder.getAdapterPosition(), v);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // The listener is set again when the view is next attached.
                view.setOnClickListener(null);
            }
        });
    }

    public static ItemClickHelper addTo(RecyclerView recyclerView) {
        return new ItemClickHelper(recyclerView);
    }

    public ItemClickHelper setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
