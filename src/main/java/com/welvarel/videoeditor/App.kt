/*
 * Runs at process start to give ToastUtil and SPUtils the application before any screen uses them.
 */
package com.welvarel.videoeditor

import android.app.Application
import com.example.tawl.around.util.ToastUtil
import com.welvarel.videoeditor.utils.SPUtils

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        ToastUtil.init(this)
        SPUtils.init(this)
    }
}
