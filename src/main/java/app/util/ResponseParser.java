package app.util;

/**
 * The response parser that ManagerBuilder hands to RemoteConfigManager. It declares no members.
 */
public interface ResponseParser {
}
