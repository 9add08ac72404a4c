package app.util;

/**
 * The event logger that ManagerBuilder hands to RemoteConfigManager. It declares no members.
 */
public interface EventLogger {
}
