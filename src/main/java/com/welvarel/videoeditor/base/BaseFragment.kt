/*
 * Base fragment that inflates its layout in onCreateView, hands it to initView in onViewCreated,
 * and calls lazyLoad only when both a view exists and the user-visible hint is true. The two
 * flags, mIsFirst and mIsVisible, are set by onViewCreated and setUserVisibleHint. Both methods
 * funnel into load, which checks the two flags. Subscriptions tagged with bindAct are collected in
 * mContainer and cleared in onDestroy.
 */
package com.welvarel.videoeditor.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.example.tawl.around.util.LoadingUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable

import kotlin.properties.Delegates

abstract class BaseFragment : Fragment() {

    var mContainer = CompositeDisposable()

    /**
     * Set by setUserVisibleHint; one of the two conditions load checks.
     */
    protected var mIsVisible: Boolean = false
    /**
     * True once the view is built, and reset when the fragment is hidden.
     */
    protected var mIsFirst: Boolean = false

    protected val rxPermissions: RxPermissions by lazy { RxPermissions(this) }

    protected var mContentView: View? = null
    protected var mContext: Context by Delegates.notNull()

    /**
     * Form for compose(); adds each subscription's disposable to mContainer when it subscribes.
     */
    protected fun <T : Any> bindAct(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            it.doOnSubscribe { disposable -> mContainer.add(disposable) }
        }
    }

    protected fun <T : Any> Observable<T>.bindAct(): Observable<T> {
        return this.doOnSubscribe { disposable -> mContainer.add(disposable) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Needed by startAct and startActForResult; calling them before attach throws
        // IllegalStateException.
        mContext = context
    }

    abstract fun getLayout(): Int

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //首先返回view,当view显示出来再去初始化其他数据,好让切换更顺滑
        mContentView = inflater.inflate(getLayout(), container, false)
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (null == mContentView) {
            throw NullPointerException()
        }
        initView(mContentView!!, savedInstanceState)
        // If the hint already made mIsVisible true, this load call runs lazyLoad now.
        mIsFirst = true
        load()
    }

    /**
     * Example: hint false sets mIsFirst to false. A later hint of true sets mIsVisible to true,
     * but load skips lazyLoad until onViewCreated sets mIsFirst again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            mIsVisible = true
            load()
        } else {
            mIsFirst = false
            mIsVisible = false
        }
    }

    private fun load() {
        if (mIsFirst && mIsVisible) {
            lazyLoad()
        }
    }

    open fun lazyLoad() {}

    override fun onDestroy() {
        LoadingUtil.destroyLoading()
        if (mContainer.size() > 0) {
            // clear disposes every subscription in the container and empties it.
            mContainer.clear()
        }
        super.onDestroy()
    }

    fun startAct(activity: Class<out Activity>, bundle: Bundle? = null) {
        val intent = Intent(mContext, activity)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
    }

    fun startActForResult(activity: Class<out Activity>, code: Int, bundle: Bundle? = null) {
        val intent = Intent(mContext, activity)
        if (bundle != null) intent.putExtras(bundle)
        startActivityForResult(intent, code)
    }
}
