package app.util;

/**
 * Native crash reporting: tells whether a session left native crash data.
 */
public interface NativeComponent {
    boolean hasCrashDataForSession(String sessionId);
}
