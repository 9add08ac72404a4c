package app.util;

/**
 * The fused location callback that hands each delivered status to its listener.
 */
public final class FusedLocationCallbackImpl extends FusedLocationCallbackStub {
    public final StatusListener statusListener;

    public FusedLocationCallbackImpl(StatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
