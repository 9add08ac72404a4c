// Test-only: the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its method
// signatures. Android 15's android-all lacks it, so without it WallpaperManager cannot load on SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
