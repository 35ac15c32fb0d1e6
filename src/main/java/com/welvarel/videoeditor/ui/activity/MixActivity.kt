/*
 * An Android screen that joins one picked video with one picked music track and saves the result
 * as a new work. The video slot is filled from the Matisse gallery picker or from a saved video
 * work. The music slot is filled from the music picker or a saved music work. onActivityResult
 * stores the picks in mVideoPath, mMusicPath, mMusicBean and mCover. saveWorks needs both paths,
 * runs DemoFunctions.demoAVMerge with the shared VideoEditor on a new thread, prepends a
 * VideoEditInfo to the JSON list in DataSp.mWorks and closes the screen.
 */
package com.welvarel.videoeditor.ui.activity

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.aries.ui.view.title.TitleBarView
import com.cjt2325.cameralibrary.util.FileUtil
import com.example.tawl.around.util.GlideManager
import com.example.tawl.around.util.GsonUtil
import com.example.tawl.around.util.ToastUtil
import com.lansosdk.videoeditor.VideoEditor
import com.lansosdk.videoeditor.onVideoEditorEncodeChangedListener
import com.lansosdk.videoeditor.onVideoEditorProgressListener
import com.welvarel.videoeditor.R
import com.welvarel.videoeditor.base.BaseActivity
import com.welvarel.videoeditor.model.MusicBean
import com.welvarel.videoeditor.model.VideoEditInfo
import com.welvarel.videoeditor.utils.DataSp
import com.welvarel.videoeditor.utils.DemoFunctions
import com.welvarel.videoeditor.utils.ExtractVideoInfoUtil
import com.welvarel.videoeditor.view.NormalProgressDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * @function  影音合成
 */
class MixActivity : BaseActivity() {
    /**
     * Replaced with a new extractor each time setVideoCover runs for a newly picked gallery video.
     */
    private var mExtractVideoInfoUtil: ExtractVideoInfoUtil? = null

    /**
     * Holds either the bean from the music picker or a saved music work, and is handed to
     * EditMusicActivity for playback.
     */
    private var mMusicBean: MusicBean? = null

    /**
     * Created once in initEditor and passed to every merge, so its progress and encode listeners
     * apply to each save.
     */
    internal var mEditor: VideoEditor? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mix
    }

    /**
     * These request codes tell onActivityResult which of the three pickers is returning.
     */
    val SELECT_VIDEO_CODE = 1001
    val SELECT_MUSIC_CODE = 1002
    val SELECT_WORKS_CODE = 1003

    /**
     * Has minute precision and no seconds, so two works saved within the same minute get the same
     * date string.
     */
    internal val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun initView() {

        findViewById<TitleBarView>(R.id.titleBar)
            .setTitleMainText("影音合成")
            .setOnLeftTextClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    finish()
                }
            })
            .setRightText("合成")
            .setOnRightTextClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    saveWorks()
                }
            })
        findViewById<TextView>(R.id.tv_select_video).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectVideo()
            }
        })

        findViewById<TextView>(R.id.tv_select_music).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@MixActivity, SelectMusicActivity::class.java)
                intent.putExtra("select",true)
                startActivityForResult(intent, SELECT_MUSIC_CODE)
            }
        })

        findViewById<TextView>(R.id.tv_select_works).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@MixActivity, SelectWorksActivity::class.java)
                startActivityForResult(intent, SELECT_WORKS_CODE)
            }
        })

        findViewById<ImageView>(R.id.iv_cover_video).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A preview needs a picked video; mCover may still be empty if the thumbnail has
                // not been delivered yet.
                if (mVideoPath.isEmpty()) {
                    ToastUtil.show("请选择视频")
                    return
                }
                VideoPreviewActivity.startActivity(this@MixActivity, mVideoPath, mCover)
            }
        })

        findViewById<ImageView>(R.id.iv_cover_music).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Playback needs a picked track, which is set only by a music pick or a music
                // work.
                if (mMusicPath.isEmpty()) {
                    ToastUtil.show("请选择音乐")
                    return
                }
                val intent =
                    Intent(this@MixActivity, EditMusicActivity::class.java)
                intent.putExtra("onlyPlay",true)
                intent.putExtra("music",mMusicBean)
                startActivity(intent)
            }
        })

        // The editor is set up here so it already exists before saveWorks can pass it to the
        // merge.
        initEditor()
    }

    private fun initEditor() {

        mEditor = VideoEditor()

        mEditor?.setOnProgessListener(object :
            onVideoEditorProgressListener {
            // The percent is ignored and showLoading is called again on every callback; only
            // doOnTerminate in saveWorks closes the dialog.
            override fun onProgress(v: VideoEditor?, percent: Int) {
                NormalProgressDialog.showLoading(this@MixActivity, "正在处理中...", true)
            }
        })

        mEditor?.setOnEncodeChangedListener(object :
            onVideoEditorEncodeChangedListener {
            // The changed flag is not checked, so every encode change shows the soft-encoding
            // toast.
            override fun onChanged(v: VideoEditor?, changed: Boolean) {
                Toast.makeText(applicationContext, "切换为软编码...", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * An empty string means nothing is picked yet; saveWorks refuses to merge until both paths are
     * non-empty.
     */
    private var mVideoPath: String = ""
    private var mMusicPath: String = ""
    /**
     * Path of the cover image, saved as the work's path field; set by setVideoCover or copied from
     * a picked work.
     */
    var mCover: String = ""

    private fun saveWorks() {
        if (mVideoPath.isEmpty()) {
            ToastUtil.show("请选择视频")
            return
        }
        if (mMusicPath.isEmpty()) {
            ToastUtil.show("请选择音乐")
            return
        }

        // The empty string only starts the chain. flatMap runs the merge on a new thread and emits
        // its return value, which bindSub receives as the merged video path. A null return makes
        // Observable.just fail, so the save block does not run.
        val observable = Observable.just("")
            .flatMap {
                return@flatMap Observable.just(
                    DemoFunctions.demoAVMerge(mEditor, mVideoPath, mMusicPath)
                )
            }
            .subscribeOn(Schedulers.newThread())
            .doOnTerminate {
                // doOnTerminate runs on both completion and error, so the loading dialog closes
                // either way.
                NormalProgressDialog.stopLoading()
            }
        observable.bindSub {
            val calendar = Calendar.getInstance(Locale.CHINA)
            val time = calendar.time
            val formatTime = dateFormat.format(time)
            // The whole stored list is read, changed and written back; index 0 holds the newest
            // work.
            val list =
                GsonUtil.jsonToList(DataSp.mWorks, VideoEditInfo::class.java)
            val bean = VideoEditInfo()
            bean.videoPath = it
            bean.path = mCover
            bean.date = formatTime
            // false marks this as a video work, so picking it later from SelectWorksActivity fills
            // the video slot, not the music slot.
            bean.isMusic = false
            val name = findViewById<EditText>(R.id.et_name).text.toString()
            // An empty name field falls back to the default "未命名".
            if (name.isEmpty()) {
                bean.name = "未命名"
            } else {
                bean.name = name
            }
            list.add(0, bean)
            DataSp.mWorks = GsonUtil.listToString(list)
            ToastUtil.show("合成成功")
            finish()
        }
    }

    private fun selectVideo() {
        // The picker opens only if both permissions are granted; a denial does nothing.
        rxPermissions.request(WRITE_EXTERNAL_STORAGE, CAMERA)
            .subscribe {
                if (it) {
                    //权限已允许
                    Matisse.from(this)
                        .choose(MimeType.ofVideo())//只显示视频
                        .capture(false)
                        .captureStrategy(CaptureStrategy(true, "com.qp95.android.fileprovider"))//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同
                        .countable(false)//true:选中后显示数字;false:选中后显示对号
                        .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                        .maxSelectable(1)//可选的最大数
                        .imageEngine(GlideEngine())	//图片加载方式
                        .forResult(SELECT_VIDEO_CODE);	//打开Matisse，处理结果
                }
            }
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel, or a result without data, keeps whatever was picked before.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }

        if (requestCode == SELECT_VIDEO_CODE) {
            val selectList = Matisse.obtainPathResult(data)
            // An empty pick result leaves the earlier video in place.
            if (selectList.isEmpty()) return
            mVideoPath = selectList.get(0)
            // A gallery pick has no stored name, so the label resets to the default before the
            // cover is made.
            findViewById<TextView>(R.id.tv_name_video).setText("未命名")
            setVideoCover()
        } else if (requestCode == SELECT_MUSIC_CODE) {
            val music = data.getSerializableExtra("music") as MusicBean
            mMusicBean = music
            mMusicPath = music.musicPath
            findViewById<TextView>(R.id.tv_name_music).setText(music.name)

        }else if (requestCode == SELECT_WORKS_CODE) {
            val info = data.getSerializableExtra("works") as VideoEditInfo
            // isMusic decides which slot the work fills; the other slot keeps its current value.
            if(info.isMusic){
                mMusicPath = info.musicPath
                mMusicBean = info
                findViewById<TextView>(R.id.tv_name_music).setText(info.name)
            }else{
                mVideoPath = info.videoPath
                // The work's stored cover is reused, so no frame is extracted again.
                mCover = info.path
                GlideManager.loadImg(
                    info.path, findViewById<ImageView>(R.id.iv_cover_video)
                )
                findViewById<TextView>(R.id.tv_name_video).setText(info.name)
            }
        }
    }

    private fun setVideoCover() {
        val observable = Observable.just(mVideoPath)
            .flatMap<String>(Function<String, ObservableSource<String>> { videoPath ->
                mExtractVideoInfoUtil =
                    ExtractVideoInfoUtil(videoPath)

                // If extractFrame yields null, the !! throws inside flatMap, and the cover stays
                // unchanged.
                val srcBitmap: Bitmap = mExtractVideoInfoUtil?.extractFrame()!!

                // Only the saved file path is needed later, so the bitmap is recycled right after
                // writing it.
                val path: String = FileUtil.saveBitmap("small_video", srcBitmap)
                if (!srcBitmap.isRecycled) {
                    srcBitmap.recycle()
                }
                return@Function Observable.just(path)
            })

            .subscribeOn(Schedulers.io())
        // The delivered path is shown in the video slot and kept for preview and for the next
        // save.
        observable.bindSub({
            GlideManager.loadImg(it, findViewById<ImageView>(R.id.iv_cover_video))
            mCover = it
        })

    }
}
