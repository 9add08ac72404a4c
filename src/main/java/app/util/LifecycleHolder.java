/*
 * Provides an AndroidX Lifecycle for callers to observe.
 */
package app.util;

import androidx.lifecycle.Lifecycle;

public interface LifecycleHolder {
   Lifecycle getLifecycle();
}
