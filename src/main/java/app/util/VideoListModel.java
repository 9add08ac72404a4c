package app.util;

import org.json.JSONArray;

/**
 * One static input of a video-status template (python.json "static_inputs"): the file and the
 * ffmpeg words placed before and after it.
 */
public class VideoListModel {
    private final String name;
    private final String videoPath;
    private final JSONArray preFix;
    private final JSONArray postFix;

    public VideoListModel(String name, String videoPath, JSONArray preFix, JSONArray postFix) {
        this.name = name;
        this.videoPath = videoPath;
        this.preFix = preFix;
        this.postFix = postFix;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public JSONArray getPreFix() {
        return preFix;
    }

    public JSONArray getPostFix() {
        return postFix;
    }
}
