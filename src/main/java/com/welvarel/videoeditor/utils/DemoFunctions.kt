/*
 * Thin wrappers that hand paths and whole-second times to a VideoEditor and return the output path
 * it gives.
 */
package com.welvarel.videoeditor.utils

import com.lansosdk.videoeditor.VideoEditor

/**
 * 通过 VideoEditor 完成的剪辑操作, 返回生成文件的路径
 */
object DemoFunctions {

    /** 从 startSecond 开始裁剪 seconds 秒的音频 */
    fun demoAudioCut(srcPath: String, editor: VideoEditor?, startSecond: Int, seconds: Int): String {
        // A null editor throws NullPointerException at the !! before any work is done.
        return editor!!.executeAudioCutOut(srcPath, startSecond.toFloat(), seconds.toFloat())
    }

    /** 把音频合成到视频中 */
    fun demoAVMerge(editor: VideoEditor?, videoPath: String, audioPath: String): String {
        return editor!!.executeVideoMergeAudio(videoPath, audioPath)
    }
}
