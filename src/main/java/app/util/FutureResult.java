package app.util;

import java.util.concurrent.CompletableFuture;

/**
 * Result of an asynchronous operation, as TaggedLogger and RemoteConfigManager hand it back.
 */
public final class FutureResult extends CompletableFuture<Object> {
}
