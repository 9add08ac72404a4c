package app.util;

import android.view.View;

/** Sets a view's background from a resource (colour or drawable). */
public final class BackgroundHelper {
    private BackgroundHelper() {
    }

    public static void setBackgroundRes(View view, int res) {
        view.setBackgroundResource(res);
    }
}
