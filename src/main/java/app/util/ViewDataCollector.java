/*
 * Builds JSON data for a View, either as a new object or filled into one supplied by the caller.
 */
package app.util;

import android.view.View;

import org.json.JSONObject;

public interface ViewDataCollector {
    JSONObject collectViewData(View view);

    void fillViewData(View view, JSONObject json, ViewDataState state, boolean firstFlag, boolean secondFlag);
}
