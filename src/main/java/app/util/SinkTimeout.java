package app.util;

/**
 * Timeout type that ByteSink.timeout() returns. It declares no members.
 */
public final class SinkTimeout {
}
