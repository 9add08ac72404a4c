/*
 * Static helpers for the creation lists and the crop screen: newest-first sorting, duration text,
 * display rotation in degrees, and closing streams quietly.
 */
package app.util;

import android.app.Activity;
import android.view.Surface;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Helpers of the creation lists and the crop screen. */
public final class VideoSorter {
    private VideoSorter() {
    }

    /** Newest first. */
    public static void sort(List<VideoData> videos) {
        // Comparing b to a gives descending order. Long.compare avoids the overflow that
        // subtracting two times could cause.
        Collections.sort(videos, (a, b) -> Long.compare(b.getCreateTime(), a.getCreateTime()));
    }

    /** Milliseconds as "mm:ss" (or "h:mm:ss" from an hour on). */
    public static String convertDuration(long millis) {
        // Integer division drops the sub-second part, so 59,999 ms shows as 00:59.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // Example: 3,725,000 ms is 3725 s, which gives hours 1, minutes (3725/60)%60 = 2 and
            // seconds 5, so the text is 1:02:05.
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        // Below an hour the minutes are not wrapped, so 125,000 ms gives 02:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The display's rotation in degrees: 0, 90, 180 or 270. */
    public static int getOrientationInDegree(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                // ROTATION_0, and any value not matched above, gives 0.
                return 0;
        }
    }

    /**
     * Returns at once on null and swallows an IOException from close, so callers can use it in
     * finally blocks.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
