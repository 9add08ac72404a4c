package app.util;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The crash files' folders: the root folder and the sessions folder.
 */
public final class FileStore {
    public File rootDir;
    public File sessionsDir;

    /**
     * File.list() gives null for a folder that is missing, which is taken as an empty list.
     */
    public static List<String> asList(String[] names) {
        return names == null ? Collections.<String>emptyList() : Arrays.asList(names);
    }
}
