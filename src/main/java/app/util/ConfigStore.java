package app.util;

/**
 * The config store that ManagerBuilder hands to RemoteConfigManager. It declares no members.
 */
public interface ConfigStore {
}
