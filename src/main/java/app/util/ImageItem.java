package app.util;

/** A gallery image in the photo pickers; imageCount is how many times it is picked. */
public class ImageItem {
    public int imageCount;
    private String imagePath;
    private boolean selected;

    public String getImagePath() { return imagePath; }

    public void setImagePath(String imagePath) { this.imagePath = imagePath; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public int getCount() { return imageCount; }

    public void setCount(int count) { this.imageCount = count; }

    /** One more pick of this image. */
    public void countadd() { imageCount++; }

    /** Takes back one pick of this image. */
    public void countremove() { imageCount--; }
}
