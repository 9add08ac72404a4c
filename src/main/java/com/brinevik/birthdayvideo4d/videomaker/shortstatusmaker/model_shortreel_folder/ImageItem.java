package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder;

import org.json.JSONArray;

/**
 * One photo slot of a video-status template: its size, its default picture, the ffmpeg
 * arguments around it, and the photo that the user put in its place.
 */
public class ImageItem {
    private final float width;
    private final float height;
    private final String imagePath;
    private final JSONArray prefix;
    private final JSONArray postfix;
    private String selectedPath;

    public ImageItem(String name, int width, int height, String imagePath, JSONArray prefix, JSONArray postfix) {
        this.width = width;
        this.height = height;
        this.imagePath = imagePath;
        this.prefix = prefix;
        this.postfix = postfix;
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public String getImagePath() { return imagePath; }

    public JSONArray getPrefix() { return prefix; }

    public JSONArray getPostfix() { return postfix; }

    public String getSelectedPath() { return selectedPath; }

    public void setSelectedPath(String selectedPath) { this.selectedPath = selectedPath; }
}
