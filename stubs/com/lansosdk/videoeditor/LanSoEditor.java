/*
 * Stand-in for the LanSo video editor SDK (com.lansosdk.videoeditor), which no registry here
 * serves: the editing itself is done by VideoEditor through mp4parser, so starting the SDK only
 * prepares the folder it writes into.
 */
package com.lansosdk.videoeditor;

import android.content.Context;

public class LanSoEditor {

    /**
     * Both arguments are ignored here; only the output folder is made.
     */
    public static void initSDK(Context context, String str) {
        LanSongFileUtil.getBox();
    }
}
