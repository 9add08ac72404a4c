package app.util;

import android.os.Bundle;

/**
 * One received message: its origin, its hint bundle and its data.
 */
public final class MessagePayload {
    public final String origin;
    public final Bundle hint;
    public final String data;

    public MessagePayload(String origin, Bundle hint, String data) {
        this.origin = origin;
        this.hint = hint;
        this.data = data;
    }
}
