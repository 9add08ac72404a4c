// Stand-in for Android-Image-Cropper's CropImageOptions (com.theartofdev.edmodo.cropper, not
// served): the crop settings handed to CropImageActivity, with only the members the app sets.
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {

    /** the width part of the crop window's aspect ratio */
    public int aspectRatioX = 1;

    /** the height part of the crop window's aspect ratio */
    public int aspectRatioY = 1;

    /** whether the crop window keeps aspectRatioX:aspectRatioY */
    public boolean fixAspectRatio;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        fixAspectRatio = in.readByte() != 0;
    }

    /** Throws for settings that cannot make a crop window. */
    public void validate() {
        if (aspectRatioX <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
