/*
 * Concatenates three strings in order; a null argument appears as "null".
 */
package app.util;

/**
 * Joins texts into one.
 */
public final class TextJoiner {

    private TextJoiner() {
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
