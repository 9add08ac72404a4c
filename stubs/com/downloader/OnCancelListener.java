// Stand-in for PRDownloader (not served).
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
