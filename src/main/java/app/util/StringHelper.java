package app.util;

/**
 * String joining.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /** Appends the parts to the builder and returns the text. */
    public static String concat(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String buildString(StringBuilder builder, String... parts) {
        return concat(builder, parts);
    }

    /** A builder holding the parts. */
    public static StringBuilder concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static String concat(String prefix, int number) {
        return prefix + number;
    }
}
