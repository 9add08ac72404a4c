package app.util;

import org.json.JSONObject;

/**
 * The fetch of one key with its event data, run by RemoteConfigManager.fetchAsync after the
 * pending task.
 */
public final class FetchFunction {
    public final RemoteConfigManager manager;
    public final String key;
    public final JSONObject eventData;

    public FetchFunction(RemoteConfigManager manager, String key, JSONObject eventData) {
        this.manager = manager;
        this.key = key;
        this.eventData = eventData;
    }
}
