package app.util;

/**
 * Registry of the listeners of one RemoteConfigManager, created empty with it. It declares no members.
 */
public final class ListenerRegistry {
}
