// Stand-in for PRDownloader (not served).
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
