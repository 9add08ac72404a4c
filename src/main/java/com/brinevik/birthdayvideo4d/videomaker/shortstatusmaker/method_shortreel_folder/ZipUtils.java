package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {
    static final int BUFFER_SIZE = 8192;

    private static void dirChecker(String destinationPath, String dir) {
        File f = new File(destinationPath, dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Any exception silently ends extraction, keeping whatever was already written.
     */
    public static void unzip(InputStream zipStream, String destinationPath) {

        dirChecker(destinationPath, "");
        byte[] buffer = new byte[BUFFER_SIZE];

        try (ZipInputStream zin = new ZipInputStream(zipStream)) {
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {

                if (ze.isDirectory()) {
                    dirChecker(destinationPath, ze.getName());
                } else {
                    File file = new File(destinationPath, ze.getName());
                    // Only extract entries that stay inside the destination folder
                    if (file.getCanonicalPath().startsWith(
                            new File(destinationPath).getCanonicalPath() + File.separator)) {
                        // A zip need not list its folders, so the file's folder is made here.
                        // createNewFile returns false for an existing file, so files already
                        // present are left unchanged and that entry is skipped.
                        file.getParentFile().mkdirs();
                        if (file.createNewFile()) {
                            try (FileOutputStream fout = new FileOutputStream(file)) {
                            int count;
                            // read returns -1 at the end of the current entry, not of the archive.
                            while ((count = zin.read(buffer)) != -1) {
                                fout.write(buffer, 0, count);
                            }

                            zin.closeEntry();
                            fout.close();
                            }
                        }
                    }
                }
            }
            zin.close();
        } catch (Exception e) {
        }
    }
}
