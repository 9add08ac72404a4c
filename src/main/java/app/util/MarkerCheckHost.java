package app.util;

/**
 * Holds the crash controller that FileCleanupTask checks.
 */
public final class MarkerCheckHost {
    public CrashController controller;
}
