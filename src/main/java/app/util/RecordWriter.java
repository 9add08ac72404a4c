package app.util;

/**
 * Type that TaggedLogger returns from one of its getters. It declares no members.
 */
public interface RecordWriter {
}
