/*
 * Mutable holder for one saved video, filled only through its setters. VideoSorter orders these by
 * createTime, and duration is kept in milliseconds.
 */
package app.util;

/** A saved video in My Creation. */
public class VideoData {
    private int id;
    /**
     * Set from File.lastModified by the creation menu, so it is epoch milliseconds there. Larger
     * values sort first.
     */
    private long createTime;
    private String filePath;
    private String fileName;
    private long duration;

    public void setId(int id) { this.id = id; }

    public long getCreateTime() { return createTime; }

    public void setCreateTime(long createTime) { this.createTime = createTime; }

    public String getFilePath() { return filePath; }

    public void setFilePath(String filePath) { this.filePath = filePath; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    /** In milliseconds. */
    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }
}
