package app.util;

/**
 * The callback that RemoteConfigManager.registerCallback registers under a name once the pending
 * task is done.
 */
public final class NamedCallbackApplier {
    public final String identifier;
    public final ConfigCallback callback;
    public final int kind;

    public NamedCallbackApplier(String identifier, ConfigCallback callback, int kind) {
        this.identifier = identifier;
        this.callback = callback;
        this.kind = kind;
    }
}
