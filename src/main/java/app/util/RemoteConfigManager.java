/*
 * Holds collaborators taken from a ManagerBuilder and queues all work behind pendingTask. Fetches,
 * map updates and named callbacks are chained onto that future and run on the executor. The
 * constructor never sets pendingTask, so until something assigns it, updates and registrations are
 * dropped and fetchAsync returns an already-completed null result.
 */
package app.util;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class RemoteConfigManager {
    public final Context context;
    public final Executor executor;
    public final SettingsSource settingsStore;
    public final EventLogger logger;
    public final ConfigStore configStore;
    public final SessionRegistry sessionStore;
    public final ListenerRegistry listeners;
    public final AnalyticsClient analytics;
    public final NetworkClient networkClient;
    public final Dispatcher dispatcher;
    public final ResponseParser parser;
    public final MetricsRecorder metrics;
    public PendingFuture pendingTask;

    public RemoteConfigManager(ManagerBuilder builder) {
        context = builder.context;
        executor = builder.executor;
        settingsStore = builder.settings;
        logger = builder.logger;

        configStore = builder.configStore;
        // The session and listener registries are created here instead of being taken from the
        // builder.
        sessionStore = new SessionRegistry();
        listeners = new ListenerRegistry();
        analytics = builder.analytics;
        networkClient = builder.networkClient;
        dispatcher = builder.dispatcher;
        parser = builder.parser;
        metrics = builder.metrics;
    }

    /**
     * This is synchronized, so the null check and the chaining read pendingTask under this
     * manager's lock.
     */
    public final synchronized FutureResult fetchAsync(String key, JSONObject eventData) {
        if (pendingTask == null) {
            return FutureUtil.immediate(null);
        }

        FetchFunction fetchFunction = new FetchFunction(this, key, eventData);
        // The result comes from applying FetchFunction to pendingTask's outcome on the executor,
        // not from a direct call.
        return FutureUtil.transformAsync(pendingTask, fetchFunction, executor);
    }

    public final synchronized void updateAll(Map configs) {
        if (pendingTask == null) {
            return;
        }
        MapApplier applier = new MapApplier(configs);
        // The configs are applied through a callback on pendingTask, so the update is not visible
        // when this method returns.
        FutureUtil.addCallback(pendingTask, applier, executor);

    }

    public final synchronized void registerCallback(String identifier, ConfigCallback callback) {
        if (pendingTask == null) {
            return;
        }
        NamedCallbackApplier applier = new NamedCallbackApplier(identifier, callback, 4);
        FutureUtil.addCallback(pendingTask, applier, executor);

    }

    /**
     * This method is not synchronized itself. It wraps the callback together with the given weak
     * reference and registers it under the namespace through the synchronized registerCallback.
     */
    public final void registerWeakCallback(WeakReference reference, String namespace, ConfigCallback callback) {
        WeakConfigCallback obj = new WeakConfigCallback(this, reference, namespace, callback);
        registerCallback(namespace, obj);
    }
}
