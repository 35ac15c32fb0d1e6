/*
 * Extension shortcuts that set which threads an RxJava Observable chain uses.
 */
package com.welvarel.videoeditor.common

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.runUIThread(): Observable<T> {
    return observeOn(AndroidSchedulers.mainThread())
}

/**
 * Position in the chain does not matter here; when several subscribeOn calls appear, the
 * upstream-most one wins.
 */
fun <T> Observable<T>.runNewThread(): Observable<T> {
    return subscribeOn(Schedulers.newThread())
}
