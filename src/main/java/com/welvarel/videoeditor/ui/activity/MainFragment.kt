/*
 * Shows a list of four actions on the tools page and starts the matching flow when one is tapped.
 * The tag given to getIns is read back from the fragment arguments in initView. Recording and
 * picking a video first request runtime permissions through rxPermissions and continue only when
 * access is granted. The picker result comes back through onActivityResult, which passes the first
 * chosen path to TrimVideoActivity. Music editing and mixing open their activities directly.
 */
package com.welvarel.videoeditor.ui.activity

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welvarel.videoeditor.R
import com.welvarel.videoeditor.base.BaseFragment
import com.welvarel.videoeditor.common.DefSubscriber
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import io.reactivex.functions.Consumer

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_main.view.*

import com.example.tawl.around.util.ToastUtil

class MainFragment : BaseFragment() {
    /**
     * These request codes let onActivityResult tell results apart, so each must be distinct.
     */
    val TAKE_VIDEO_CODE = 100
    val SELECT_VIDEO_CODE = 101
    val SELECT_MUSIC_CODE = 102
    val ZIP_VIDEO_MUSIC_CODE = 103
    var mTag: String? = null

    /**
     * Built lazily, so the single adapter instance is created on first use in initView.
     */
    val mAdapter: BaseQuickAdapter<String, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_main_item) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(com.qp95.android.R.id.tv_name, item)
            }
        }
    }

    override fun getLayout() = R.layout.fragment_main

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The double bang throws if the fragment was created without the bundle that getIns sets.
        mTag = arguments!!.getString("tag")
        getView()!!.rv.layoutManager = LinearLayoutManager(mContext)
        getView()!!.rv.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                ToastUtil.show("click item" + i)
            }
        })
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Positions follow the order of the list built below: 0 record, 1 edit video, 2
                // edit music, 3 mix.
                when (i) {
                    0 -> {
                        takeVideo()
                    }
                    1 -> {
                        selectVideo()
                    }
                    2 -> {
                        startAct(SelectMusicActivity::class.java)
                    }
                    3 -> {
                        startAct(MixActivity::class.java)
                    }
                }
            }
        })
        // The order of these entries fixes the click positions handled above, so reordering them
        // changes which action runs.
        val list = ArrayList<String>()
        list.add("录制视频")
        list.add("编辑视频")
        list.add("编辑音乐")
        list.add("影音合成")
        mAdapter.setNewData(list)
    }

    private fun takeVideo() {
        // RxPermissions emits true only when every requested permission is granted; on a denial
        // nothing is started.
        rxPermissions.request(permission.WRITE_EXTERNAL_STORAGE, permission.RECORD_AUDIO, permission.CAMERA)
                .subscribe(object : DefSubscriber<Boolean>() {
                    override fun onNext_(t: Boolean) {
                        if (t) {
                            startActForResult(VideoCameraActivity::class.java, TAKE_VIDEO_CODE)
                        }
                    }
                })
    }

    private fun selectVideo() {
        rxPermissions.request(permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean?) {
                        if (t!!) {
                            // Opens a picker for videos only, with in-picker capture off, a single
                            // selection and grid cells sized from the dimen. Its result comes back
                            // to this fragment under SELECT_VIDEO_CODE.
                            Matisse.from(this@MainFragment)
                                    .choose(MimeType.ofVideo())
                                    .capture(false)
                                    .captureStrategy(CaptureStrategy(true, "com.qp95.android.fileprovider"))
                                    .countable(false)
                                    .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .maxSelectable(1)
                                    .imageEngine(GlideEngine())
                                    .forResult(SELECT_VIDEO_CODE)
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, and results with no Intent, are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {

            when (requestCode) {
                TAKE_VIDEO_CODE -> {

                }
                SELECT_VIDEO_CODE -> {
                    val selected = Matisse.obtainPathResult(data)
                    // Returns quietly when the picker gives back nothing. Since maxSelectable is
                    // 1, only the first path matters.
                    if (selected == null || selected.isEmpty()) {
                        return
                    }
                    TrimVideoActivity.startActivity(activity, selected[0])
                }
                SELECT_MUSIC_CODE -> {

                }
            }
        }
    }

    companion object {
        /**
         * The tag is stored in the arguments bundle, which the system keeps when it re-creates the
         * fragment. Values passed to a constructor would be lost then.
         */
        fun getIns(tag: String): MainFragment {
            val fragment = MainFragment()
            val bundle = Bundle()
            bundle.putString("tag", tag)
            fragment.arguments = bundle
            return fragment
        }
    }
}
