package app.util;

/**
 * Event that carries one MessagePayload to a CallbackTarget.
 */
public final class MessageEvent {
    public final MessagePayload payload;

    public MessageEvent(MessagePayload payload) {
        this.payload = payload;
    }
}
