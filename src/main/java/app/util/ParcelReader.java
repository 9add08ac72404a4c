package app.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads values from binder parcels.
 */
public final class ParcelReader {

    private ParcelReader() {
    }

    /**
     * Reads an object written with a presence flag first; a zero flag gives null.
     */
    public static <T> T readTyped(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readTypedObject(creator);
    }
}
