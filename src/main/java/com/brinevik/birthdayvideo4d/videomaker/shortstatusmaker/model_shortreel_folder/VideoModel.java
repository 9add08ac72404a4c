/*
 * Plain data holder for one content item: an id, a category and a title, plus URLs for its image,
 * thumbnail, video and zip download. Each field is read and written through its own getter and
 * setter, with no checks.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.model_shortreel_folder;

/** One item of a content list (frame, cake, card, sticker, border, overlay, wallpaper, status). */
public class VideoModel {
    /**
     * All fields start null until set; nothing here validates or fills them.
     */
    private String id;
    private String category;
    private String imgTitle;
    private String imgUrl;
    private String thumbUrl;
    private String videoUrl;
    private String zipUrl;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }

    public String getImgTitle() { return imgTitle; }

    public void setImgTitle(String imgTitle) { this.imgTitle = imgTitle; }

    public String getImgUrl() { return imgUrl; }

    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }

    public String getThumbUrl() { return thumbUrl; }

    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }

    public String getVideoUrl() { return videoUrl; }

    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }

    public String getZipUrl() { return zipUrl; }

    public void setZipUrl(String zipUrl) { this.zipUrl = zipUrl; }
}
