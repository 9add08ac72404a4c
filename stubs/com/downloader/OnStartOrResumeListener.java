// Stand-in for PRDownloader (not served).
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
