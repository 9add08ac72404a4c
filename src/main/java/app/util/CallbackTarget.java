package app.util;

/**
 * Receiver of the events and errors that CallbackBridge passes on.
 */
public interface CallbackTarget {

    void deliver(MessageEvent event);

    void reportError(String eventType);
}
