package util;

/**
 * One status file (image or video) shown by MediaAdapter: its full path and its file name.
 */
public class MediaItem {
    private final String path;
    private final String name;

    public MediaItem(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
