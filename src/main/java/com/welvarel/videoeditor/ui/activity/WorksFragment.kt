/*
 * Lists saved works in a two-column grid, opens each one for playback and deletes a work after a
 * long press and a confirming dialog. Data comes from the JSON string in DataSp.mWorks and is
 * re-read whenever setUserVisibleHint reports the fragment visible. Taps route by isMusic: video
 * works go to VideoPreviewActivity with their video and cover paths, and music works go to
 * EditMusicActivity. Deleting removes the work's files and rewrites DataSp.mWorks from the
 * adapter's remaining data. It then parses that string again to refresh the grid and the empty
 * state. getIns builds an instance carrying the "tag" argument that initView requires.
 */
package com.welvarel.videoeditor.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cjt2325.cameralibrary.util.FileUtil
import com.example.tawl.around.util.GlideManager
import com.example.tawl.around.util.GsonUtil
import com.welvarel.videoeditor.R
import com.welvarel.videoeditor.base.BaseFragment
import com.welvarel.videoeditor.model.VideoEditInfo
import com.welvarel.videoeditor.utils.DataSp
import com.welvarel.videoeditor.view.DeleteTipDialog

import kotlinx.android.synthetic.main.fragment_works.*

class WorksFragment : BaseFragment() {
    // Binds rows the same way as the adapter in SelectWorksActivity: a blank date for null, a
    // placeholder title for a null name, and the cover or music badge chosen by isMusic.
    val mAdapter: BaseQuickAdapter<VideoEditInfo, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<VideoEditInfo, BaseViewHolder>(R.layout.layout_works_item) {
            override fun convert(helper: BaseViewHolder, item: VideoEditInfo) {
                helper.setText(R.id.tv_time, item.date ?: "")
                        .setText(R.id.tv_name, item.name ?: "未命名")

                val cover = helper.getView<ImageView>(R.id.iv_cover)
                val coverMusic = helper.getView<ImageView>(R.id.iv_cover_music)
                if (item.isMusic) {
                    GlideManager.loadImg(R.drawable.draw_default_img, cover)
                    coverMusic.visibility = View.VISIBLE
                } else {
                    GlideManager.loadImg(item.path, cover)
                    coverMusic.visibility = View.INVISIBLE
                }
            }

        }
    }

    // Holds the "tag" argument that getIns puts into the Bundle.
    var mTag: String? = null
    override fun getLayout(): Int {
        return R.layout.fragment_works
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // arguments!! throws if the fragment was created without a Bundle, so instances need to
        // come from getIns.
        mTag = arguments!!.getString("tag")
        recyclerview.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerview.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            // getItem can return null; the `!= true` test sends both non-music works and a null
            // item down the preview branch, the latter with null paths.
            if (item?.isMusic != true) {
                VideoPreviewActivity.startActivity(
                        activity,
                        item?.videoPath,
                        item?.path
                )
            } else {
                val intent = Intent(activity, EditMusicActivity::class.java)
                intent.putExtra("onlyPlay", true)
                // The whole VideoEditInfo goes under "music", next to the "onlyPlay" flag set to
                // true.
                intent.putExtra("music", item)
                startActivity(intent)
            }

        }

        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            deleteItem(position)
            // Returning true marks the long press as handled.
            true
        }


    }

    // The dialog captures position; nothing is deleted unless its OnItemClick fires, and the p
    // argument it passes is not used.
    private fun deleteItem(position: Int) {
        val dialog = DeleteTipDialog(activity, object : DeleteTipDialog.OnItemClickListener {
            override fun OnItemClick(p: String) {
                val item = mAdapter.getItem(position)
                // Each of the three stored paths (cover, video, music) is passed to deleteFile,
                // including any that a work leaves null.
                FileUtil.deleteFile(item?.path)
                FileUtil.deleteFile(item?.videoPath)
                FileUtil.deleteFile(item?.musicPath)
                // Removing from the adapter's backing list first means the string saved next no
                // longer holds the item; deleting position 1 of three works stores only the other
                // two.
                mAdapter?.data?.removeAt(position)
                DataSp.mWorks = GsonUtil.listToString(mAdapter?.data)
                // The list is parsed back from the saved string rather than reusing the adapter
                // data, so the grid shows exactly what was persisted, and removing the last work
                // switches to the empty views.
                val works = GsonUtil.jsonToList(DataSp.mWorks, VideoEditInfo::class.java)
                if (works.isNullOrEmpty()) {
                    setViewEmpty(true)
                    mAdapter?.setNewData(null)
                } else {
                    setViewEmpty(false)
                    mAdapter?.setNewData(works)
                }
            }
        })
        // Back press or a tap outside closes the dialog without deleting anything.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads every time the fragment becomes visible, so deletions made here and works saved
        // elsewhere both appear.
        if (userVisibleHint) {
            //设置数据
            val list = GsonUtil.jsonToList(DataSp.mWorks, VideoEditInfo::class.java)
            if (list.isNullOrEmpty()) {
                setViewEmpty(true)
                mAdapter?.setNewData(null)
            } else {
                mAdapter?.setNewData(list)
                setViewEmpty(false)
            }
        }
    }

    /**
     * 显示空界面
     */
    private fun setViewEmpty(isEmpty: Boolean) {
        // Hidden with INVISIBLE, the empty image and tip still keep their place in the layout.
        if (isEmpty) {
            iv_empty.visibility = View.VISIBLE
            tv_tip.visibility = View.VISIBLE
        } else {
            iv_empty.visibility = View.INVISIBLE
            tv_tip.visibility = View.INVISIBLE
        }
    }


    companion object {
        /**
         * Use this to create the fragment, because initView reads the "tag" argument that this
         * factory puts into the Bundle.
         */
        fun getIns(tag: String): WorksFragment {
            val worksFragment = WorksFragment()
            val bundle = Bundle()
            bundle.putString("tag", tag)
            worksFragment.arguments = bundle
            return worksFragment
        }
    }
}
