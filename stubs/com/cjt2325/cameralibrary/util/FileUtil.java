/*
 * Stand-in for the CJT camera library (com.cjt2325.cameralibrary), which no registry here serves:
 * only the file calls this app makes.
 */
package com.cjt2325.cameralibrary.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

    /** Writes the bitmap as a JPEG under the external storage folder dir; returns its path, "" on failure. */
    public static String saveBitmap(String dir, Bitmap b) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        try {
            // Gives the file a unique temporary suffix, where the library names it by the current
            // time.
            File file = File.createTempFile("picture_", ".jpg", folder);
            try (OutputStream out = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean deleteFile(String url) {
        return url != null && new File(url).delete();
    }
}
