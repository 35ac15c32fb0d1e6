/*
 * String keys kept in a companion, read as Constants.CUT_MUSIC without implementing the interface.
 */
package com.welvarel.videoeditor.common

interface Constants {

    companion object{
        const val CUT_MUSIC = "cut_music"

        const val CUT_VIDEO = "cut_video"
    }
}
