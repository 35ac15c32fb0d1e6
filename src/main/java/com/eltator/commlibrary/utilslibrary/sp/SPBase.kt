/*
 * Each instance reads and writes the named preferences through its own SPUtils, and mObservables
 * starts empty.
 */
package com.eltator.commlibrary.utilslibrary.sp

import com.welvarel.videoeditor.utils.SPUtils
import zq.com.sp.demo.sp.BaseObservable

/**
 * 一个 SharedPreferences 文件: 子类用属性委托声明其中的值, 并把委托登记在 mObservables
 */
open class SPBase(name: String) {
    val spu = SPUtils(name)
    val mObservables = ArrayList<BaseObservable<*>>()
}
