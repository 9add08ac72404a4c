package app.util;

/** A picked image: its folder's and its own index in the picker, and its path. */
public class SelectedImageRef {
    private final int folderIndex;
    private final int fileIndex;
    private final String filepath;

    public SelectedImageRef(int folderIndex, int fileIndex, String filepath) {
        this.folderIndex = folderIndex;
        this.fileIndex = fileIndex;
        this.filepath = filepath;
    }

    public int getFolderIndex() { return folderIndex; }

    public int getFileIndex() { return fileIndex; }

    public String getFilepath() { return filepath; }
}
