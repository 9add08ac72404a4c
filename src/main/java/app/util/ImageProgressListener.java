package app.util;

/** Told of each frame that the frame-building service writes. */
public interface ImageProgressListener {
    void onImageProgressFrameUpdate(int progress);
}
