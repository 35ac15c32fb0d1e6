package zq.com.sp.demo.sp

import com.eltator.commlibrary.utilslibrary.sp.SPBase
import com.eltator.commlibrary.utilslibrary.sp.SPMode
import kotlin.reflect.KProperty

/**
 * @suppress 一定不为null的封装,一定返回不为null值,且不会设置null值
 */
abstract class NonNullObservable<T> : BaseObservable<T>(), SPAction<T> {

    //提供一个默认值,默认值要在取值时提供，是可变的写在这里不合适
    abstract fun getDefValue(): T
    override fun setValue(thisRef: SPBase, property: KProperty<*>, value: T) {
        // The cache is set before writing, so following gets in MODE_CACHE return it without reading the file.
        data = value
        val (rawKey) = obtainSaveKM(property)
        setActualValue(thisRef.spu, rawKey, value)
    }

    override fun getValue(thisRef: SPBase, property: KProperty<*>): T {
        //先返回内存中的
        if (mode == SPMode.MODE_CACHE && null != data) return data!!
        val (rawKey) = obtainSaveKM(property)
        data = when {
            mode != SPMode.MODE_CACHE -> getActualValue(thisRef.spu, rawKey)
            //如果不是重载,则判断内存中是否已经取值过来,取过来不再取
            else -> when (null == data) {
                true -> getActualValue(thisRef.spu, rawKey)
                else -> data
            }
        }
        return data!!
    }
}
