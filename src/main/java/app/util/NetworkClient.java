package app.util;

/**
 * The network client that ManagerBuilder hands to RemoteConfigManager. It declares no members.
 */
public interface NetworkClient {
}
