package app.util;

/**
 * The settings source that ManagerBuilder hands to RemoteConfigManager. It declares no members.
 */
public interface SettingsSource {
}
