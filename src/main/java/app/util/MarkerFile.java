package app.util;

/**
 * A marker file: its name inside the root folder of a FileStore.
 */
public final class MarkerFile {
    public FileStore store;
    public String fileName;
}
