package app.util;

import android.view.View;

/** Told of a click on a list row, with the row's item. */
public interface ItemClickListener<T> {
    void onItemClick(View view, T item);
}
