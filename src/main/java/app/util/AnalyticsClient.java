package app.util;

/**
 * The analytics client that ManagerBuilder hands to RemoteConfigManager. It declares no members.
 */
public interface AnalyticsClient {
}
