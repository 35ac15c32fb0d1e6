/*
 * Shows the cover image passed in while the video passed in loads, then hides the cover and starts
 * playback once the video is prepared.
 */
package com.welvarel.videoeditor.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.VideoView

import com.example.tawl.around.util.GlideManager
import com.welvarel.videoeditor.R
import com.welvarel.videoeditor.base.BaseActivity

/**
 * @function 视频预览: 播放前显示封面
 */
class VideoPreviewActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_video_preview

    override fun initView() {
        val cover = findViewById<ImageView>(R.id.iv_cover)
        // Without a coverPath extra, the image view keeps whatever the layout gives it.
        intent.getStringExtra("coverPath")?.let { GlideManager.loadImg(it, cover) }
        val videoView = findViewById<VideoView>(R.id.video_view)
        videoView.setOnPreparedListener {
            cover.visibility = View.GONE
            videoView.start()
        }
        videoView.setVideoPath(intent.getStringExtra("videoPath"))
    }

    companion object {
        /**
         * Either path may be null and is then read back as null, and no screen starts when
         * activity is null.
         */
        fun startActivity(activity: Activity?, videoPath: String?, coverPath: String?) {
            val intent = Intent(activity, VideoPreviewActivity::class.java)
            intent.putExtra("videoPath", videoPath)
            intent.putExtra("coverPath", coverPath)
            activity?.startActivity(intent)
        }
    }
}
