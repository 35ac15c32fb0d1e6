/*
 * Shows a modal progress dialog through static calls and keeps the current dialog in one shared
 * slot. Every show overload passes its defaults down to the five-argument version. That version
 * closes the stored dialog, builds a new one with the loading layout, message, cancel flags and
 * optional dismiss listener, shows it and stores it. dismiss only hides the stored dialog, while
 * destroyLoading also clears the slot, and isShowing reports on that slot.
 */
package com.example.tawl.around.util

import android.content.Context
import android.content.DialogInterface

import com.aries.ui.widget.progress.UIProgressDialog
import com.qp95.android.R

class LoadingUtil {
    companion object {
        /**
         * Only the latest dialog is kept: each show first closes the one shown before.
         */
        private var loading: UIProgressDialog? = null

        //加载动画样式名
        private val INDICATORS =
            arrayOf(
                "BallPulseIndicator",
                "BallGridPulseIndicator",
                "BallClipRotateIndicator",
                "BallClipRotatePulseIndicator",
                "SquareSpinIndicator",
                "BallClipRotateMultipleIndicator",
                "BallPulseRiseIndicator",
                "BallRotateIndicator",
                "CubeTransitionIndicator",
                "BallZigZagIndicator",
                "BallZigZagDeflectIndicator",
                "BallTrianglePathIndicator",
                "BallScaleIndicator",
                "LineScaleIndicator",
                "LineScalePartyIndicator",
                "BallScaleMultipleIndicator",
                "BallPulseSyncIndicator",
                "BallBeatIndicator",
                "LineScalePulseOutIndicator",
                "LineScalePulseOutRapidIndicator",
                "BallScaleRippleIndicator",
                "BallScaleRippleMultipleIndicator",
                "BallSpinFadeLoaderIndicator",
                "LineSpinFadeLoaderIndicator",
                "TriangleSkewSpinIndicator",
                "PacmanIndicator",
                "BallGridBeatIndicator",
                "SemiCircleSpinIndicator",
                "com.wang.avi.sample.MyCustomIndicator"
            )

        /**
         * 提示框隐藏
         */
        fun dismiss() {
            loading?.let {
                // Checking isShowing skips dismissing a dialog that is already closed.
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }

        /**
         * 进程销毁，资源释放
         */
        fun destroyLoading() {
            dismiss()
            // Clearing the field drops the static reference to the dialog and to the context it
            // was built with.
            loading = null
        }

        val isShowing: Boolean
            get() = loading?.isShowing ?: false

        /**
         * 加载提示框
         *
         * @param msg      消息提示
         */
        fun show(
            mContext: Context, msg: String?, canceledOnTouchOutside: Boolean,
            canceledKeyBack: Boolean, listener: DialogInterface.OnDismissListener?
        ): UIProgressDialog {
            // Every call closes the stored dialog and creates a new one.
            dismiss()
            val builder = getProgressView(mContext)
            // The custom layout is set before show, so the dialog opens with it.
            builder.setContentView(R.layout.layout_loading_view)//设置自定义View
            // The shorter overloads pass "" here.
            builder.setTitle(msg)
            if (listener != null) builder.setOnDismissListener(listener)
            builder.setCancelable(canceledKeyBack)//设置是否响应back事件
            builder.setCanceledOnTouchOutside(canceledOnTouchOutside)//设置点击外部是否可以取消
            builder.show()

            // Stored only after show, so dismiss and isShowing act on this dialog from now on.
            loading = builder
            return builder
        }

        /**
         * 加载提示框
         *
         * @param msg                    消息提示
         * @param canceledOnTouchOutside 点击外部是否取消
         */
        fun show(
            mContext: Context, msg: String,
            canceledOnTouchOutside: Boolean, listener: DialogInterface.OnDismissListener?
        ): UIProgressDialog {
            // Back-key cancelling defaults to true in this overload.
            return show(mContext, msg, canceledOnTouchOutside, true, listener)
        }

        /**
         * 加载提示框
         *
         * @param msg      消息提示
         */
        fun show(
            mContext: Context, msg: String,
            listener: DialogInterface.OnDismissListener?
        ): UIProgressDialog {
            // Outside-touch cancelling defaults to true in this overload.
            return show(mContext, msg, true, listener)
        }

        /**
         * 加载提示框
         *
         * @param msg      消息提示
         */
        fun show(mContext: Context, msg: String): UIProgressDialog {
            return show(mContext, msg, null)
        }

        /**
         * 加载提示框
         *
         * @param listener 消失监听
         */
        fun show(mContext: Context, listener: DialogInterface.OnDismissListener?): UIProgressDialog {
            // Uses an empty message with the caller's listener.
            return show(mContext, "", listener)
        }

        /**
         * 加载提示框
         */
        fun show(mContext: Context): UIProgressDialog {
            // Resolves to show(mContext, "", true, true, null): no message, cancellable by the
            // back key and by an outside touch, and no dismiss listener.
            return show(mContext, "", null)
        }

        /**
         * 获取加载提示框并实例化
         */
        fun getProgressView(mContext: Context): UIProgressDialog {
            // Returns a fresh dialog on each call without storing it, so a dialog obtained here
            // directly is not closed by dismiss or destroyLoading.
            return UIProgressDialog(mContext)
        }
    }
}
