package app.util;

/**
 * The crash marker file, the session reports and the native crash component of one app run.
 */
public final class CrashController {
    public MarkerFile crashMarker;
    public ReportManager reportManager;
    public NativeComponent nativeComponent;
}
