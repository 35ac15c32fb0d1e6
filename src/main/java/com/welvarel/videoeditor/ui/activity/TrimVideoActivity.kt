/*
 * Plays the video passed in. On the toolbar's done action it reads start and end seconds, asks for
 * a name and cuts the clip on a new thread. The cut file, a cover frame saved from it, the current
 * time and the name form a VideoEditInfo. That info is posted on EventBus under
 * Constants.CUT_VIDEO, and then the screen closes. The editor's progress callback shows the
 * loading dialog, and completion of the chain stops it.
 */
package com.welvarel.videoeditor.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.widget.EditText
import android.widget.VideoView

import com.cjt2325.cameralibrary.util.FileUtil
import com.example.tawl.around.util.ToastUtil
import com.lansosdk.videoeditor.VideoEditor
import com.lansosdk.videoeditor.onVideoEditorProgressListener
import com.welvarel.videoeditor.R
import com.welvarel.videoeditor.base.BaseActivity
import com.welvarel.videoeditor.common.Constants
import com.welvarel.videoeditor.helper.ToolbarHelper
import com.welvarel.videoeditor.model.VideoEditInfo
import com.welvarel.videoeditor.utils.ExtractVideoInfoUtil
import com.welvarel.videoeditor.view.ChangeNameDialog
import com.welvarel.videoeditor.view.NormalProgressDialog

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.simple.eventbus.EventBus

/**
 * @function 裁剪视频: 输入开始和结束的秒数, 命名后裁剪, 结果通过 EventBus 交给 MainActivity 保存
 */
class TrimVideoActivity : BaseActivity() {
    private var mPath: String = ""
    private val mEditor = VideoEditor()
    internal val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun getLayoutId() = R.layout.activity_trim_video

    override fun initView() {
        // A missing extra becomes an empty path, and the video view and the cut receive that empty
        // path unchanged.
        mPath = intent.getStringExtra("path") ?: ""
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val helper = ToolbarHelper(toolbar, supportActionBar)
        helper.hideBackArrow()
        helper.setTitle("编辑视频")
        helper.setMenuTitle("完成") { trimVideo() }
        val videoView = findViewById<VideoView>(R.id.video_view)
        videoView.setOnPreparedListener { videoView.start() }
        videoView.setVideoPath(mPath)
        // This fires on every progress report, but showLoading skips the call while a dialog is
        // already showing, so only one dialog appears.
        mEditor.setOnProgessListener(onVideoEditorProgressListener { _, _ ->
            NormalProgressDialog.showLoading(this@TrimVideoActivity, "正在处理中...", true)
        })
    }

    private fun trimVideo() {
        val start = findViewById<EditText>(R.id.et_start).text.toString()
        val end = findViewById<EditText>(R.id.et_end).text.toString()
        if (start.isEmpty() || end.isEmpty()) {
            ToastUtil.show("请输入裁剪时间")
            return
        }
        // Both values are whole seconds, and the cut is given a start and a length: for start 2
        // and end 5, it begins at second 2 and lasts 5 - 2 = 3 seconds.
        if (end.toInt() <= start.toInt()) {
            ToastUtil.show("结束时间必须大于开始时间")
            return
        }
        // The cut starts only after the name dialog returns, and an empty name is stored as the
        // default untitled name.
        ChangeNameDialog(this, R.style.edit_AlertDialog_style, ChangeNameDialog.DialogListener { name ->
            val observable = Observable.just(mPath)
                .map { mEditor.executeCutVideo(it, start.toFloat(), (end.toInt() - start.toInt()).toFloat()) }
                .map { VideoEditInfo(it, coverOf(it), dateFormat.format(Calendar.getInstance(Locale.CHINA).time), name.ifEmpty { "未命名" }) }
                .subscribeOn(Schedulers.newThread())
                .doOnComplete { NormalProgressDialog.stopLoading() }
            // The chain runs on a new thread, so doOnComplete calls stopLoading there, and
            // stopLoading posts the dismiss back to the main thread.
            observable.bindSub {
                EventBus.getDefault().post(it, Constants.CUT_VIDEO)
                finish()
            }
        }).show()
    }

    /**
     * Returns an empty string when no frame can be read; otherwise it returns the path FileUtil
     * gives for the frame saved under the small_video name.
     */
    private fun coverOf(videoPath: String): String {
        val frame = ExtractVideoInfoUtil(videoPath).extractFrame() ?: return ""
        return FileUtil.saveBitmap("small_video", frame)
    }

    companion object {
        /**
         * Does nothing when activity is null.
         */
        fun startActivity(activity: Activity?, path: String) {
            activity?.startActivity(Intent(activity, TrimVideoActivity::class.java).putExtra("path", path))
        }
    }
}
