/*
 * Runs a two-page screen, a tools page and a works page, and keeps the bottom tab bar, the
 * swipeable pager and the title bar in step. initView starts the video SDK and registers the
 * activity on the event bus, then builds the tabs and the pager; onDestroy undoes the
 * registration. A tab tap moves the pager, and a swipe moves the tab highlight, and both set the
 * title text. When a "cut_video" event arrives, the delivered video is put at the front of the
 * saved works list, which is stored as JSON.
 */
package com.welvarel.videoeditor.ui.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager

import com.example.tawl.around.util.GsonUtil
import com.example.tawl.around.util.ToastUtil
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lansosdk.videoeditor.LanSoEditor
import com.welvarel.videoeditor.R
import com.welvarel.videoeditor.base.BaseActivity
import com.welvarel.videoeditor.model.VideoEditInfo
import com.welvarel.videoeditor.utils.DataSp

import kotlinx.android.synthetic.main.activity_main.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    /**
     * The title array and the two icon arrays are read by the same index in configureBottomNav, so
     * they must keep equal length and order. Index 0 is the tools page and index 1 the works page,
     * matching the order of fragments.
     */
    private val mTitles = arrayOf("工具", "作品")

    private val mIconUnselectIds = intArrayOf(R.drawable.ic_tools_unselect, R.drawable.ic_works_unselect)

    private val mIconSelectIds = intArrayOf(R.drawable.ic_tools_select, R.drawable.ic_works_select)

    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * Filled in configureViewPager; a page's position in this list is its pager index in
     * MyPagerAdapter.
     */
    private val fragments = ArrayList<Fragment>()
    private val fm = supportFragmentManager

    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {
        LanSoEditor.initSDK(applicationContext, null)
        // This registration lets eventFun receive events, and it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        titleBar.setLeftVisible(false).setTitleMainText("工具")
        configureBottomNav()
        configureViewPager()
    }

    private fun configureBottomNav() {
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]))
        }
        tabLayout.setTabData(mTabEntities)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        titleBar?.setTitleMainText("工具")
                    }
                    1 -> {
                        titleBar?.setTitleMainText("作品")
                    }
                }
                // Changing currentItem also fires onPageSelected below when the page actually
                // changes, which sets the same title again.
                view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    private fun configureViewPager() {
        val mainFragment = MainFragment.getIns("tools")
        val worksFragment = WorksFragment.getIns("works")
        fragments.add(mainFragment)
        fragments.add(worksFragment)
        view_pager.adapter = MyPagerAdapter(fm)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Moves the tab highlight when the user swipes, so the tab bar matches the page
                // shown.
                tabLayout.currentTab = position
                when (position) {
                    0 -> {
                        titleBar?.setTitleMainText("工具")
                    }
                    1 -> {
                        titleBar?.setTitleMainText("作品")
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back does not call super, so it does not simply finish this activity; it goes to quitApp
        // instead.
        quitApp()
    }

    /**
     * Only events posted with this tag reach this method, and they are delivered on the main
     * thread.
     */
    @Subscriber(tag = "cut_video", mode = ThreadMode.MAIN)
    fun eventFun(video: VideoEditInfo) {
        ToastUtil.show("视频处理成功")
        // The stored JSON is read back into a list, and the new video is inserted at index 0 so
        // the newest work comes first. For example, the saved list [A, B] becomes [V, A, B] before
        // it is written back.
        val worksList = GsonUtil.jsonToList<VideoEditInfo>(DataSp.mWorks, VideoEditInfo::class.java)
        worksList.add(0, video)
        DataSp.mWorks = GsonUtil.listToString(worksList)
    }

    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Returns the instance created up front in configureViewPager, so getCount and getItem
         * share one list.
         */
        override fun getItem(position: Int) = fragments[position]

        override fun getCount() = fragments.size
    }

    private inner class TabEntity(var title: String, var selectedIcon: Int, var unSelectedIcon: Int) : CustomTabEntity {
        override fun getTabSelectedIcon() = selectedIcon

        override fun getTabTitle() = title

        override fun getTabUnselectedIcon() = unSelectedIcon
    }
}
