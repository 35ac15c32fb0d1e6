/*
 * Stand-in for the LanSo video editor SDK (com.lansosdk.videoeditor), which no registry here
 * serves: told when the editor changes encoder. The stand-in copies samples and never encodes,
 * so it never calls it.
 */
package com.lansosdk.videoeditor;

public interface onVideoEditorEncodeChangedListener {
    void onChanged(VideoEditor v, boolean isSoftencoder);
}
