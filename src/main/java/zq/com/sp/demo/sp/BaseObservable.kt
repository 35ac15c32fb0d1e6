package zq.com.sp.demo.sp

import com.eltator.commlibrary.utilslibrary.sp.SPBase
import com.eltator.commlibrary.utilslibrary.sp.SPMode
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Tag constant for logging in this package.
 */
const val LOG_TAG = "SP_Data"

/**
 * @suppress 属性委托的基类: data 为内存中的缓存值, mode 决定取值时是否使用缓存
 */
abstract class BaseObservable<T> : ReadWriteProperty<SPBase, T> {
    var data: T? = null
    var mode: Int = SPMode.MODE_CACHE

    /** 存储用的 key 和模式, key 为属性名 */
    fun obtainSaveKM(property: KProperty<*>): Pair<String, Int> = Pair(property.name, mode)
}
