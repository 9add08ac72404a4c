/*
 * Static helpers for deleting files and folders recursively and for building per-theme work
 * folders under the app's internal files directory, plus public static fields kept as shared app
 * state. getImageDirectory creates filesDir/temp/themeName on demand, and its indexed overload
 * creates a numbered subfolder inside it. deleteThemeDir removes that theme folder again through
 * deleteFile1.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public final class FileUtils {

    public static String Menu_Category_Type = "";
    public static String Menu_Creation_Type = "";
    public static boolean appopen = true;

    /**
     * Running byte total that deleteFile1 adds to. Because it is static, it accumulates across
     * calls and is reset only when a FileUtils instance is constructed.
     */
    private static long mDeleteFileCount = 0;

    public FileUtils() {
        mDeleteFileCount = 0L;
    }

    /**
     * Children are deleted first because File.delete does not remove a non-empty directory.
     * Nothing happens for null or for a file that canWrite reports as not writable, and delete
     * failures are ignored.
     */
    public static void deleteFile(File file) {
        if (file != null && file.canWrite()) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            deleteFile(f);
                        }
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * Returns true for null and false for a path that does not exist. Otherwise it returns whether
     * the top-level file or folder itself was deleted; failures on children are not reported.
     */
    public static boolean deleteFile1(File file) {
        if (file == null) return true;
        boolean result = false;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        mDeleteFileCount += f.length();
                        deleteFile1(f);
                    }
                }
            }
            mDeleteFileCount += file.length();
            result = file.delete();
        }
        return result;
    }

    /**
     * Empties dir but keeps dir itself.
     */
    public static void deleteFileInDir(File dir) {
        if (dir != null && dir.canWrite() && dir.exists() && dir.isDirectory()) {
            File[] folders = dir.listFiles();
            if (folders != null) {
                for (File folder : folders) {
                    deleteFile(folder);
                }
            }
        }
    }

    public static void deleteFileInDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        deleteFileInDir(new File(dir));
    }

    public static void deleteTempDir(final File tempDir) {
        final File[] children = tempDir.listFiles();
        if (children == null) {
            return;
        }
        // One thread is started per child, so the method returns before deletion finishes and the
        // children are removed concurrently.
        for (final File child : children) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deleteFile(child);
                }
            }).start();
        }
    }

    public static boolean deleteThemeDir(Context context, String themeName) {
        return deleteFile1(getImageDirectory(context, themeName));
    }

    public static File getImageDirectory(Context context, String themeName) {
        File fle = new File(context.getFilesDir() + File.separator + "temp"
                + File.separator, themeName);
        if (!fle.exists()) {
            fle.mkdirs();
        }
        return fle;
    }

    public static File getImageDirectory(Context context, String themeName, int index) {
        // For index 7 the folder is IMG_007; three digits is only a minimum, so 1234 gives
        // IMG_1234.
        File file = new File(getImageDirectory(context, themeName),
                String.format(Locale.getDefault(), "IMG_%03d", index));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
