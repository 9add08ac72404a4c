package app.util;

import android.content.Intent;

/** Small builders for the share intents. */
public final class IntentUtils {
    private IntentUtils() {
    }

    /** An intent with the given action and MIME type. */
    public static Intent createIntent(String action, String type) {
        Intent intent = new Intent(action);
        intent.setType(type);
        return intent;
    }

    /** Same as {@link #createIntent}. */
    public static Intent newIntent(String action, String type) {
        return createIntent(action, type);
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
