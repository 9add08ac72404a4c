package app.util;

import java.util.concurrent.Executor;

/**
 * Futures for RemoteConfigManager. Chaining on a pending task is not supported: nothing in the
 * app gives a RemoteConfigManager a pending task.
 */
public final class FutureUtil {

    private FutureUtil() {
    }

    /**
     * A result that is already complete with the given value.
     */
    public static FutureResult immediate(Object value) {
        FutureResult result = new FutureResult();
        result.complete(value);
        return result;
    }

    public static FutureResult transformAsync(PendingFuture task, FetchFunction function, Executor executor) {
        throw new UnsupportedOperationException();
    }

    public static void addCallback(PendingFuture task, Object callback, Executor executor) {
        throw new UnsupportedOperationException();
    }
}
