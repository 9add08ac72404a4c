/*
 * Binder stub under the fused-location callback descriptor that handles incoming transactions by
 * their code.
 */
package app.util;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public abstract class FusedLocationCallbackStub extends BinderStub implements FusedLocationCallback {
    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel) {
        // Code 1 reads a StatusResult and passes its Status to the listener. Code 2 is accepted
        // with no action, and any other code returns false as unhandled. The cast requires this
        // stub to be a FusedLocationCallbackImpl.
        if (i == 1) {
            StatusResult result = ParcelReader.readTyped(parcel, StatusResult.CREATOR);
            Status status = result.status;
            ((FusedLocationCallbackImpl)this).statusListener.onStatus(status);

            return true;
        } else if (i != 2) {
            return false;
        }
        return true;
    }
}
