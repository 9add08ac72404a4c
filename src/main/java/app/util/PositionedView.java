package app.util;

/**
 * A view that can be moved to a position.
 */
public interface PositionedView {
    void moveTo(int x, int y);
}
