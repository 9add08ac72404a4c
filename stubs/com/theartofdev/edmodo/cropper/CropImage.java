// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper, not served):
// the intent keys of CropImageActivity and the result it hands back.
package com.theartofdev.edmodo.cropper;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {

    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    public static final String CROP_IMAGE_EXTRA_BUNDLE = "CROP_IMAGE_EXTRA_BUNDLE";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    /** The outcome of a crop: the source, the written crop and the rectangle taken from the source. */
    public static final class ActivityResult implements Parcelable {
        /**
         * Only three values are kept; the library's result also carries the error, crop points,
         * rotation and sample size.
         */
        private final Uri originalUri;
        private final Uri uri;
        private final Rect cropRect;

        public ActivityResult(Uri originalUri, Uri uri, Rect cropRect) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.cropRect = cropRect;
        }

        ActivityResult(Parcel in) {
            originalUri = in.readParcelable(Uri.class.getClassLoader());
            uri = in.readParcelable(Uri.class.getClassLoader());
            cropRect = in.readParcelable(Rect.class.getClassLoader());
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        /** the file the cropped image was written to */
        public Uri getUri() {
            return uri;
        }

        public Rect getCropRect() {
            return cropRect;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(uri, flags);
            dest.writeParcelable(cropRect, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
