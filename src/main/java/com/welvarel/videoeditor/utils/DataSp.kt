/*
 * Holds two string settings on the "video-editor" SPBase, each delegated to a StringObservable
 * with an empty default and registered in mObservables.
 */
package com.welvarel.videoeditor.utils

import android.support.annotation.Keep
import com.eltator.commlibrary.utilslibrary.sp.SPBase
import zq.com.sp.demo.sp.StringObservable

@Keep
object DataSp : SPBase("video-editor") {
    /*用户的作品*/
    var mWorks: String by StringObservable("", false).also { mObservables.add(it) }
    var mMusic: String by StringObservable("", false).also { mObservables.add(it) }
}
