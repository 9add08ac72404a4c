package app.util;

/** Stand-in for the ads' pause hook that a list screen calls in onPause: the ad stand-ins show no ad, so there is nothing to pause. */
public final class AdManager {
    private AdManager() {
    }

    public static void pauseAds() {
    }
}
