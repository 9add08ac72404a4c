/*
 * Wraps a tag string for runtimes other than Android's. Every overridden method throws
 * UnsupportedOperationException before looking at its arguments. A call to any of them therefore
 * ends in that runtime exception instead of a record, reader, writer, size, value or future.
 */
package app.util;

import java.util.Set;

/**
 * TaggedLogger variant for any runtime other than Android's, as TaggedLogger.createForClass picks it.
 * Nothing in the app calls its members, so none of them is supported.
 */
public final class JvmTaggedLogger extends TaggedLogger {

    public JvmTaggedLogger(String tag) {
        // The Object cast makes Java pick the TaggedLogger constructor that takes an Object.
        super((Object) tag);
    }

    @Override
    public TaggedLogger child(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void collect(Record record, Set target) {
        // The target set stays unchanged, because the method throws right away.
        throw new UnsupportedOperationException();
    }

    @Override
    public RecordWriter getRecorder() {
        throw new UnsupportedOperationException();
    }

    @Override
    public RecordReader getReader() {
        throw new UnsupportedOperationException();
    }

    @Override
    public RecordFactory getFactory() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int sizeOf(Record record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FutureResult toFuture() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeBytes(byte[] bytes, int offset, int length) {
        // Offset and length are not checked against the array, because the method throws first.
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeString(String text) {
        throw new UnsupportedOperationException();
    }
}
