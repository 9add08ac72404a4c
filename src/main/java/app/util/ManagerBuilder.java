/*
 * Plain holder for the ten collaborators handed to a RemoteConfigManager. Every field is public
 * and mutable and stays null until a caller sets it; nothing here checks that all are set.
 */
package app.util;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * The collaborators that a RemoteConfigManager is built from.
 */
public final class ManagerBuilder {
    public Context context;
    public Executor executor;
    public SettingsSource settings;
    public EventLogger logger;
    public ConfigStore configStore;
    public AnalyticsClient analytics;
    public NetworkClient networkClient;
    public Dispatcher dispatcher;
    public ResponseParser parser;
    public MetricsRecorder metrics;
}
