package app.util;

import android.graphics.Rect;

/**
 * A window's placement: its visible display frame.
 */
public final class WindowPlacement {
    public final Rect frame;

    public WindowPlacement(Rect frame) {
        this.frame = frame;
    }
}
