package app.util;

/**
 * The dispatcher that ManagerBuilder hands to RemoteConfigManager. It declares no members.
 */
public interface Dispatcher {
}
