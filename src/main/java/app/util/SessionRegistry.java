package app.util;

/**
 * Registry of the sessions of one RemoteConfigManager, created empty with it. It declares no members.
 */
public final class SessionRegistry {
}
