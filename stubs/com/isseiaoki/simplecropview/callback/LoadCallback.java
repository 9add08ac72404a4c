// Stand-in for SimpleCropView's LoadCallback (com.isseiaoki:simplecropview): told when the
// image has loaded into the CropImageView, or why it could not.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
