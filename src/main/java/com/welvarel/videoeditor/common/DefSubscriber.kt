package com.welvarel.videoeditor.common

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Subclasses implement only onNext_; the other callbacks do nothing unless overridden.
 */
abstract class DefSubscriber<T> :Observer<T> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: T) {
        onNext_(t)
    }

    abstract fun onNext_(t:T)

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {
    }
}
