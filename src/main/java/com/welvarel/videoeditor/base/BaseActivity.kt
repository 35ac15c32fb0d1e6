/*
 * Base screen for the app's activities. onCreate runs the steps in a fixed order: the init hook,
 * setContentView with getLayoutId, ButterKnife binding, then the initView and initData hooks.
 * Subclasses fill in those hooks. bindSub lets subclasses subscribe to an Observable whose values
 * arrive on the main thread and which stops when the activity is destroyed. Two helpers start
 * other activities. quitApp and onDestroy share one Timer for the double-press exit.
 */
package com.welvarel.videoeditor.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import butterknife.ButterKnife

import com.example.tawl.around.util.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.Timer
import java.util.TimerTask

import kotlin.properties.Delegates

import com.welvarel.videoeditor.common.DefSubscriber

abstract class BaseActivity : RxAppCompatActivity() {

    private val mDisposables = CompositeDisposable()

    /**
     * Assigned in onCreate; Delegates.notNull makes any read before that throw
     * IllegalStateException.
     */
    var mAct: BaseActivity by Delegates.notNull()

    /**
     * 0 means no recent press and 1 means the prompt is showing. Volatile because the timer thread
     * writes it back to 0.
     */
    @Volatile
    protected var isFirstBack: Int = 0
    private var mQuitTimer: Timer? = null

    /**
     * Created on first access, bound to this activity.
     */
    protected val rxPermissions: RxPermissions by lazy { RxPermissions(this) }

    protected abstract fun getLayoutId(): Int

    protected open fun init() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so no views exist yet inside init overrides.
        init()
        setContentView(getLayoutId())
        mAct = this

        // Must follow setContentView, because binding looks up views in the inflated layout.
        ButterKnife.bind(this)

        //view(界面)初始化
        initView()
        //数据初始化
        initData()
    }

    protected open fun initView() {

    }

    protected open fun initData() {

    }

    override fun onDestroy() {
        // Cancelling stops the timer thread and drops any pending reset task.
        mQuitTimer?.cancel()
        super.onDestroy()
    }

    fun <T : Any> Observable<T>.bindSub(onSuccess: (T) -> Unit) {
        // The stream is disposed on DESTROY. Only onNext values reach onSuccess, delivered on the
        // main thread.
        this.compose(this@BaseActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefSubscriber<T>() {
                    override fun onNext_(t: T) {
                        onSuccess(t)
                    }
                })
    }

    /**
     * Accepts only BaseActivity subclasses, while startActForResult accepts any Activity.
     */
    protected fun startAct(act: Class<out BaseActivity>, bundle: Bundle? = null) {
        val intent = Intent(this, act)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
    }

    fun startActForResult(activity: Class<out Activity>, code: Int, bundle: Bundle? = null) {
        val intent = Intent(this, activity)
        if (bundle != null) intent.putExtras(bundle)
        startActivityForResult(intent, code)
    }

    /////////////////////////双击退出///////////////////////////

    protected fun quitApp() {
        // The first call shows a prompt and arms a 1000 ms window; a second call inside it exits.
        // The TimerTask resets the flag on the timer thread, and the Timer is created once,
        // reused, and cancelled in onDestroy.
        if (isFirstBack == 0) {
            ToastUtil.show("再按一次退出程序")
            isFirstBack = 1
            if (mQuitTimer == null) {
                mQuitTimer = Timer()
            }
            mQuitTimer?.schedule(object : TimerTask() {
                override fun run() {
                    isFirstBack = 0
                }
            }, 1000)
        } else if (isFirstBack == 1) {
            finish()
            // Ends the whole process after finishing this activity.
            System.exit(0)
        }
    }
}
