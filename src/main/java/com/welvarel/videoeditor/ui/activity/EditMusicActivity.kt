/*
 * Plays the music file passed in the intent and, unless the activity is in play-only mode, lets
 * the user cut a clip from it and save that clip. Playback starts once the player is prepared. A
 * one-second ticker copies the player position to the time label and the seek bar, and dragging
 * the bar seeks the player. Saving checks the typed start and end seconds, requests storage
 * permissions, and runs the cut on a new thread. The result is stored at the head of the JSON
 * works list in DataSp, then an event is posted and the activity finishes. onDestroy clears the
 * ticker before releasing the player.
 */
package com.welvarel.videoeditor.ui.activity

import android.Manifest
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import com.example.tawl.around.util.GsonUtil
import com.example.tawl.around.util.ToastUtil
import com.lansosdk.videoeditor.LanSongFileUtil
import com.lansosdk.videoeditor.VideoEditor
import com.lansosdk.videoeditor.onVideoEditorProgressListener
import com.welvarel.videoeditor.R
import com.welvarel.videoeditor.base.BaseActivity
import com.welvarel.videoeditor.model.MusicBean
import com.welvarel.videoeditor.model.VideoEditInfo
import com.welvarel.videoeditor.utils.DataSp
import com.welvarel.videoeditor.utils.DemoFunctions
import com.welvarel.videoeditor.view.NormalProgressDialog

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_edit_music.*

import org.simple.eventbus.EventBus

/**
 * The activity is its own seek bar listener, so dragging the bar reaches onProgressChanged below.
 */
class EditMusicActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener {
    internal var mEditor: VideoEditor? = null
    /**
     * Defaults to true when the intent lacks the extra, which hides the cut fields and the save
     * action.
     */
    private var mOnlyPlay = false
    private var musicBean: MusicBean? = null
    private var mediaPlayer: MediaPlayer? =null
    /**
     * Minute-precision text stored as the date of each saved cut.
     */
    internal val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    private var dstAudio: String? = null
    /**
     * Holds the ticker subscription so onDestroy can clear it.
     */
    var mContainer: CompositeDisposable =
        CompositeDisposable()

    override fun getLayoutId() = R.layout.activity_edit_music

    override fun initView() {
        // The cast throws if the extra is missing, so musicBean is non-null afterwards, which the
        // later !! uses rely on.
        musicBean = intent.getSerializableExtra("music") as MusicBean
        mOnlyPlay = intent.getBooleanExtra("onlyPlay",true)
        titleBar.setTitleMainText("编辑音乐").setOnLeftTextClickListener { finish() }
        if (!mOnlyPlay){
            titleBar.setRightText("保存").setOnRightTextClickListener { saveMusic() }
        }

        if (mOnlyPlay){
            ll_edit_time.visibility = View.INVISIBLE
        }else{
            ll_edit_time.visibility = View.VISIBLE
        }

        tv_name.text = musicBean?.name
        tv_time_all.text = musicBean?.musicTime
        tv_time_progress.text = "0"
        seekBar.setOnSeekBarChangeListener(this)
        // The bar range is the track duration in milliseconds, the same scale as the MediaPlayer
        // positions written by the ticker and read by seekTo.
        seekBar.max = musicBean?.duration!!
        mediaPlayer = MediaPlayer()
        val url = musicBean!!.musicPath
        initMediaPlayer(url)
        // Shows the playing icon up front because the prepared listener starts playback without a
        // tap.
        iv_play.setImageResource(R.drawable.ic_playing)
        iv_play.setOnClickListener { playMusic() }

        initEditor()

    }

    private fun initEditor() {
        mEditor = VideoEditor()
        // Shows the loading dialog on each progress report; the cut's doOnTerminate closes it.
        mEditor?.setOnProgessListener(onVideoEditorProgressListener { _, _ ->
            NormalProgressDialog.showLoading(this@EditMusicActivity,
                "正在处理中...", true)
        })



        mEditor?.setOnEncodeChangedListener {
            _, _ ->
            Toast.makeText(applicationContext, "切换为软编码...", Toast.LENGTH_SHORT).show()
        }
    }

    /**只裁剪 */
    private fun saveMusic() {
        // Start and end are whole seconds typed by the user, and toInt below expects plain digits.
        val start = et_start.text.toString()
        val end = et_end.text.toString()
        if (start.isNullOrEmpty() || end.isNullOrEmpty()) {
            ToastUtil.show("请输入裁剪时间")
            return
        }
        // End seconds are scaled to milliseconds: end 20 on a 15000 ms track gives 20000 > 15000,
        // so the cut is rejected.
        if (end.toInt() * 1000 > musicBean!!.duration) {
            ToastUtil.show("结束时间不能大于音乐总时间")
            return
        }

        // Requires at least 3 seconds, so start 10 needs end 13 or more.
        if (end.toInt() < start.toInt() + 3) {
            ToastUtil.show("裁剪的时间至少3秒")
            return
        }

        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        // The cut runs on a new thread, and doOnTerminate stops the loading dialog
                        // whether the cut succeeds or fails.
                        val sub = Observable.just("")
                                .flatMap { LanSongFileUtil.deleteFile(dstAudio) //每次需要先删除目标文件
                                    // The length passed is end - start, so a cut from 10 to 20
                                    // asks for 10 seconds.
                                    Observable.just(DemoFunctions.demoAudioCut(musicBean!!.musicPath, mEditor, start.toInt(), end.toInt() - start.toInt())) }
                                .subscribeOn(Schedulers.newThread())
                                .doOnTerminate { NormalProgressDialog.stopLoading() }
                        sub.bindSub { path ->
                            val calendar = Calendar.getInstance(Locale.CHINA)
                            val time = dateFormat.format(calendar.time)
                            // Saved works are kept as a JSON list, and inserting at index 0 puts
                            // the newest entry first.
                            val myVideoBeans = GsonUtil.jsonToList(DataSp.mWorks, VideoEditInfo::class.java)
                            val videoBean = VideoEditInfo()
                            videoBean.musicPath = path
                            // The stored duration is in milliseconds: a cut from 10 to 20 gives
                            // 10000.
                            videoBean.duration = (end.toInt() - start.toInt()) * 1000
                            videoBean.musicTime = formatTime(videoBean.duration)
                            videoBean.date = time
                            videoBean.isMusic = true
                            videoBean.name = musicBean?.name
                            myVideoBeans.add(0, videoBean)
                            DataSp.mWorks = GsonUtil.listToString<VideoEditInfo>(myVideoBeans)
                            ToastUtil.show("裁剪成功")
                            // Other screens subscribed to the cut_music tag get the finish event.
                            EventBus.getDefault().post("finish", "cut_music")
                            finish()
                        }
                    }
                }
    }

    private fun playMusic() {
        // Toggles play and pause and swaps the icon to match the new state.
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer?.pause()
            iv_play.setImageResource(R.drawable.ic_stoping)
        } else {
            mediaPlayer?.start()
            iv_play.setImageResource(R.drawable.ic_playing)
        }
    }

    private fun stopPlay() {
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer?.pause()
        }
    }




    /**
     * reset returns the player to its idle state before setDataSource, and prepareAsync lets
     * playback start later from the prepared listener.
     */
    private fun initMediaPlayer(url: String) {
        try {
            mediaPlayer!!.reset()
            mediaPlayer?.setDataSource(url)
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer?.prepareAsync()
            mediaPlayer?.setOnPreparedListener { mediaPlayer?.start() }
            // Ticks every 1000 ms; each tick writes the current position to the label and the bar.
            val sub = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .doOnSubscribe { disposable -> mContainer.add(disposable) }
                .observeOn(Schedulers.io())
            sub.bindSub {
                if (tv_time_progress!=null)
                    tv_time_progress?.text = formatTime(mediaPlayer!!.currentPosition)
                if (seekBar!=null)
                    seekBar?.progress = mediaPlayer!!.currentPosition
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Turns milliseconds into m:ss. For example, 75000 gives 75 seconds, which is 1 minute and 15,
     * so 1:15. For 65000 the remainder is 5, which is under 10 and gets a zero pad, so 1:05.
     */
    fun formatTime(time: Int): String {
        val second = time / 1000
        val miao = second % 60
        return if (miao < 10) (second / 60).toString() + ":0" + miao else (second / 60).toString() + ":" + miao
    }


    private fun resetPlayer() {
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer?.reset()
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags seek the player, so the ticker's own progress updates don't loop back
        // into seekTo.
        if (fromUser) {
            if (mediaPlayer != null)
                mediaPlayer?.seekTo(this.seekBar.progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onDestroy() {
        // Clearing the ticker first stops it from reading the player after the player is released
        // and set to null.
        mContainer.clear()
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        //关闭的时候顺带删除创建的目标文件
        LanSongFileUtil.deleteFile(dstAudio)
        dstAudio = null
        super.onDestroy()
    }
}
