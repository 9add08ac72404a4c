package app.util;

/**
 * Told when the window's placement changes.
 */
public interface PositionChangeListener {
    void onPositionChanged(WindowPlacement placement);
}
