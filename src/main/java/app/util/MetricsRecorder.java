package app.util;

/**
 * The metrics recorder that ManagerBuilder hands to RemoteConfigManager. It declares no members.
 */
public interface MetricsRecorder {
}
