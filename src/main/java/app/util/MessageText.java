package app.util;

/**
 * Builds error message texts.
 */
public final class MessageText {

    private MessageText() {
    }

    public static String concat(String text, int value) {
        return text + value;
    }
}
