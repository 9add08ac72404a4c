/*
 * Marker Binder interface that adds nothing beyond IInterface.
 */
package app.util;

import android.os.IInterface;

public interface LocationServiceInterface extends IInterface {
}
