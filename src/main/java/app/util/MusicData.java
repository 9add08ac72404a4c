/*
 * Plain data holder for one track. Most fields are public and are also read through getters; only
 * fullUrl is private.
 */
package app.util;

/** A music track: a local file or an online one. */
public class MusicData {
    public long track_Id;
    public String track_Title;
    public String track_data;
    public String track_displayName;
    public long track_duration;
    /**
     * Stays null until setFullUrl is called.
     */
    private String fullUrl;

    public String getTrack_Title() { return track_Title; }

    public String getTrack_data() { return track_data; }

    public String getTrack_displayName() { return track_displayName; }

    public String getFullUrl() { return fullUrl; }

    public void setFullUrl(String fullUrl) { this.fullUrl = fullUrl; }
}
