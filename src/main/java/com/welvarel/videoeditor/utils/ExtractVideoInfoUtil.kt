/*
 * Opens the video once at construction and hands back a frame from it when asked.
 */
package com.welvarel.videoeditor.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

/**
 * 读取视频帧
 */
class ExtractVideoInfoUtil(path: String) {
    private val mRetriever = MediaMetadataRetriever().apply { setDataSource(path) }

    /** 视频的第一帧, 取不到时为 null */
    fun extractFrame(): Bitmap? {
        return mRetriever.frameAtTime
    }
}
