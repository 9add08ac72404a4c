package app.util;

import java.util.Map;

/**
 * The configs that RemoteConfigManager.updateAll applies once the pending task is done.
 */
public final class MapApplier {
    public final Map configs;

    public MapApplier(Map configs) {
        this.configs = configs;
    }
}
