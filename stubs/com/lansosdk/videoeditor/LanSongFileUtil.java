/*
 * Stand-in for the LanSo video editor SDK (com.lansosdk.videoeditor), which no registry here
 * serves: the folder the editor writes into, and deleting its files.
 */
package com.lansosdk.videoeditor;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class LanSongFileUtil {

    static File getBox() {
        File box = new File(Environment.getExternalStorageDirectory(), "lansongBox");
        box.mkdirs();
        return box;
    }

    static String createFileInBox(String suffix) throws IOException {
        return File.createTempFile("lansong_", "." + suffix, getBox()).getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
