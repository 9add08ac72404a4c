// Play Billing stand-in (no Play Store here): the billing library's list helper.
package app.util;

public final class ListUtils {
    public static ReadOnlyList singletonList(Object item) {
        return new ReadOnlyList(new Object[]{item});
    }
}
