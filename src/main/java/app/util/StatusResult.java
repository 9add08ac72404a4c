/*
 * Wraps a Status that was read from a binder call's parcel. Its CREATOR lets generic readers such
 * as ParcelReader.readTyped build one.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

/**
 * A status read from a binder call's parcel.
 */
public final class StatusResult {
    public static final Parcelable.Creator<StatusResult> CREATOR = new Parcelable.Creator<StatusResult>() {
        @Override
        public StatusResult createFromParcel(Parcel parcel) {
            // The whole read is delegated to Status.CREATOR at the parcel's current position.
            return new StatusResult(Status.CREATOR.createFromParcel(parcel));
        }

        @Override
        public StatusResult[] newArray(int size) {
            // The new array's slots all start null.
            return new StatusResult[size];
        }
    };

    public final Status status;

    public StatusResult(Status status) {
        this.status = status;
    }
}
