package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders and a few values shared by the editors. Each folder is created when absent
 * and each path ends in "/", since callers append file names directly.
 */
public final class AppDirectories {
    /** The crop shape of the single-photo video: "SQUARE", "PORTRAIT" or "LANDSCAPE". */
    public static String ImgCropType = "SQUARE";
    public static float videoSecond = 10;
    public static int videoDuration;
    public static String selectedPhotoPath;
    public static String zipPath;

    private AppDirectories() {
    }

    private static String ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** A public folder (before Android 11). */
    public static String getDirectory(String name) {
        return ensure(new File(Environment.getExternalStorageDirectory(), name));
    }

    /** A public folder under DCIM (Android 11 and later). */
    public static String getDirectoryV30(Context context, String name) {
        return ensure(new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), name));
    }

    /** A folder in the app's private files. */
    public static String getFileDirectory(Context context, String name) {
        return ensure(new File(context.getFilesDir(), name));
    }

    /** Where downloaded effect zips are unpacked. */
    public static String getZipPath(Context context) {
        return ensure(new File(context.getFilesDir(), "zip_data"));
    }

    /** Where effect zips are downloaded to. */
    public static String getZipPathZipFolder(Context context) {
        return ensure(new File(context.getFilesDir(), "zip_file"));
    }

    public static int dpToPx(double dp) {
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
