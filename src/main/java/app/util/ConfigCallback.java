package app.util;

/**
 * Callback that RemoteConfigManager registers under a name. It declares no members.
 */
public interface ConfigCallback {
}
