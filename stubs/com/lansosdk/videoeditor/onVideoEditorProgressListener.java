/*
 * Stand-in for the LanSo video editor SDK (com.lansosdk.videoeditor), which no registry here
 * serves: told, on the main thread, how far an edit has come (0 to 100).
 */
package com.lansosdk.videoeditor;

public interface onVideoEditorProgressListener {
    void onProgress(VideoEditor v, int percent);
}
