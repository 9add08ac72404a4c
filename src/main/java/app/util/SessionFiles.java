package app.util;

/**
 * Holds the FileStore whose sessions folder lists the sessions.
 */
public final class SessionFiles {
    public FileStore storage;
}
