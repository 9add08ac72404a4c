// Play Billing stand-in (no Play Store here): the billing library's list copier.
package app.util;

public final class ProductLists {
    public static ReadOnlyList copyOf(ReadOnlyList list) {
        return new ReadOnlyList(list.toArray());
    }
}
