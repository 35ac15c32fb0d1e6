/*
 * Stand-in for the CJT camera library (com.cjt2325.cameralibrary), which no registry here serves:
 * told when the camera has finished a recording.
 */
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    /**
     * Lacks the library's captureSuccess callback.
     */
    void recordSuccess(String url, Bitmap firstFrame);
}
