package app.util;

import com.google.android.gms.common.api.Status;

/**
 * Receives the status that a fused location callback delivers.
 */
public interface StatusListener {
    void onStatus(Status status);
}
