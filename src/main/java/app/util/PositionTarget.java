package app.util;

/**
 * What follows the window's position: a view to move and a state to record it in. Either may be
 * null.
 */
public final class PositionTarget {
    public PositionedView positionView;
    public PositionState positionState;
}
