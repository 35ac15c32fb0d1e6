/*
 * Shows the saved works in a two-column grid so the user can pick one and hand it back to the
 * screen that opened this one. initView reads the JSON string in DataSp.mWorks and parses it into
 * VideoEditInfo items. It then fills the lazily built adapter, or shows the empty-state views when
 * nothing parses. Tapping an item puts it into the result Intent under "works" with RESULT_OK and
 * closes the activity, so the caller receives it through its activity-result callback.
 */
package com.welvarel.videoeditor.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.tawl.around.util.GlideManager
import com.example.tawl.around.util.GsonUtil
import com.welvarel.videoeditor.R
import com.welvarel.videoeditor.base.BaseActivity
import com.welvarel.videoeditor.model.VideoEditInfo
import com.welvarel.videoeditor.utils.DataSp

import kotlinx.android.synthetic.main.activity_select_works.*

class SelectWorksActivity : BaseActivity() {
    // Built on first access, which is in initView when it is set as the RecyclerView adapter;
    // convert binds one VideoEditInfo to a layout_works_item row.
    val mAdapter: BaseQuickAdapter<VideoEditInfo, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<VideoEditInfo, BaseViewHolder>(R.layout.layout_works_item) {
            override fun convert(helper: BaseViewHolder, item: VideoEditInfo) {
                // A null date shows as blank text and a null name falls back to the placeholder
                // title, so a partly filled record still binds.
                helper.setText(R.id.tv_time, item.date ?: "")
                        .setText(R.id.tv_name, item.name ?: "未命名")

                val cover = helper.getView<ImageView>(R.id.iv_cover)
                val coverMusic = helper.getView<ImageView>(R.id.iv_cover_music)
                // Music works show the music badge over the default image. Other works load their
                // cover from path, and the badge is hidden with INVISIBLE so it keeps its space.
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

    override fun getLayoutId(): Int {
        return R.layout.activity_select_works
    }


    override fun initView() {
        titleBar.setTitleMainText("选择作品")
                .setOnLeftTextClickListener { finish() }

        // Two vertical columns; staggered, so the cells beside each other can differ in height.
        recyclerview.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerview.adapter = mAdapter

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val works = mAdapter.getItem(position)
            // The caller reads the chosen item from the "works" extra; finish() right after hands
            // control straight back to it.
            setResult(Activity.RESULT_OK, Intent().putExtra("works", works))
            finish()
        }

        //设置数据
        val list = GsonUtil.jsonToList(DataSp.mWorks, VideoEditInfo::class.java)
        // A null result from parsing and an empty list are treated alike; setNewData(null) clears
        // whatever the adapter held.
        if (list.isNullOrEmpty()) {
            setViewEmpty(true)
            mAdapter?.setNewData(null)
        } else {
            mAdapter?.setNewData(list)
            setViewEmpty(false)
        }
    }


    /**
     * 显示空界面
     */
    private fun setViewEmpty(isEmpty: Boolean) {
        // INVISIBLE rather than GONE keeps the empty image and tip laid out while they are hidden.
        if (isEmpty) {
            iv_empty.visibility = View.VISIBLE
            tv_tip.visibility = View.VISIBLE
        } else {
            iv_empty.visibility = View.INVISIBLE
            tv_tip.visibility = View.INVISIBLE
        }
    }


}
