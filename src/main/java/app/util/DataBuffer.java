package app.util;

/**
 * Source buffer type of ByteSink.write. It declares no members.
 */
public final class DataBuffer {
}
