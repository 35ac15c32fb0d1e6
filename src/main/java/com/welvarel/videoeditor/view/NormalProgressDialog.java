/*
 * Routes the loading dialog's show and dismiss to LoadingUtil, with the cancelable flag applied to
 * both cancel options.
 */
package com.welvarel.videoeditor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.tawl.around.util.LoadingUtil;

/**
 * 处理中的提示框: 同一时间只显示一个, 重复调用 showLoading 不会叠加
 */
public class NormalProgressDialog {

    public static void showLoading(Context context, String msg, Boolean cancelable) {
        if (!LoadingUtil.Companion.isShowing()) {
            LoadingUtil.Companion.show(context, msg, cancelable, cancelable, null);
        }
    }

    /**
     * 在主线程关闭, 排在此前已投递到主线程的 showLoading 之后
     */
    public static void stopLoading() {
        // Can be called from a worker thread, which is where the trimming chain's completion calls
        // it.
        new Handler(Looper.getMainLooper()).post(LoadingUtil.Companion::dismiss);
    }
}
