/*
 * Holds one folder's name and its ImageItem list. The list starts empty rather than null, the
 * getter hands out the live list, and the setter keeps the caller's list itself, so changes on
 * either side are shared.
 */
package app.util;

import java.util.ArrayList;

/** A gallery folder and its images. */
public class AlbumFolder {
    private String folderName;
    private ArrayList<ImageItem> imageData = new ArrayList<>();

    public String getFolderName() { return folderName; }

    public void setFolderName(String folderName) { this.folderName = folderName; }

    public ArrayList<ImageItem> getImageData() { return imageData; }

    public void setImageData(ArrayList<ImageItem> imageData) { this.imageData = imageData; }
}
