package app.util;

/**
 * The task that RemoteConfigManager waits on before each operation. It declares no members.
 */
public interface PendingFuture {
}
