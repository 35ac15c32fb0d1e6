/*
 * Property delegate for a nullable value that caches the last read or written value in data and
 * goes through getActualValue and setActualValue, keyed by the property name.
 */
package zq.com.sp.demo.sp

import com.eltator.commlibrary.utilslibrary.sp.SPBase
import com.eltator.commlibrary.utilslibrary.sp.SPMode
import kotlin.reflect.KProperty

/**
 * @suppress 本类针对存取对象为null的封装
 */
abstract class NullableObservable<T> : BaseObservable<T?>(), SPAction<T?> {

    override fun setValue(thisRef: SPBase, property: KProperty<*>, value: T?) {
        // The cache is set before the write, so writing null also clears it.
        data = value
        val (rawKey) = obtainSaveKM(property)
        setActualValue(thisRef.spu, rawKey, value)
    }

    override fun getValue(thisRef: SPBase, property: KProperty<*>): T? {
        // In cache mode a null value is never cached, so each read of an unset key goes back to
        // the file.
        if (mode == SPMode.MODE_CACHE && null != data) return data
        val (rawKey) = obtainSaveKM(property)
        data = when {
            mode != SPMode.MODE_CACHE -> getActualValue(thisRef.spu, rawKey)
            //如果不是重载,则判断内存中是否已经取值过来,取过来不再取
            else -> when (null == data) {
                true -> getActualValue(thisRef.spu, rawKey)
                else -> data
            }
        }
        return data
    }
}
