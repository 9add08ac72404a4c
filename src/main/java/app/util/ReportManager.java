package app.util;

/**
 * Holds the session files of the crash reports.
 */
public final class ReportManager {
    public SessionFiles sessionFiles;
}
