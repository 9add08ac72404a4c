package app.util;

/**
 * The last recorded left and top, written and read under lock.
 */
public final class PositionState {
    public final Object lock = new Object();
    public int left;
    public int top;
}
