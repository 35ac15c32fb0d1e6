package com.welvarel.videoeditor.common

import com.example.tawl.around.util.ToastUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Subclasses implement only onNext_; onError toasts 处理失败 and the other callbacks do nothing
 * unless overridden.
 */
abstract class DefSubscriber<T> :Observer<T> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: T) {
        onNext_(t)
    }

    abstract fun onNext_(t:T)

    override fun onError(e: Throwable) {
        ToastUtil.show("处理失败")
    }

    override fun onComplete() {
    }
}
