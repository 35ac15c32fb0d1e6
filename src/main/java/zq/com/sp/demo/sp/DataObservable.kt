/*
 * Stores a non-null object as Gson JSON text and reads it back into clazz, falling back to
 * defValue when nothing usable is stored.
 */
package zq.com.sp.demo.sp

import com.google.gson.Gson
import com.welvarel.videoeditor.utils.SPUtils

/**
 * @suppress 使用gson 存储数据对象,使用json字符串存储对象,其他的包括null在内的都使用字符串存储
 */
class DataObservable<T>(private val defValue: T, private val clazz: Class<T>, val encrypt: Boolean) : NonNullObservable<T>() {

    override fun getDefValue(): T {
        return defValue
    }

    override fun getActualValue(spu: SPUtils, keyName: String): T {
        //取回来的是一串json字符串
        val str = spu.getString(keyName, "")
        // An unset key comes back as "" from this call, so it yields defValue instead of parsing.
        if (str.isEmpty()) return getDefValue()
        return Gson().fromJson(str, clazz)
    }

    override fun setActualValue(spu: SPUtils, keyName: String, value: T) {
        spu.put(keyName, Gson().toJson(value))
    }
}
