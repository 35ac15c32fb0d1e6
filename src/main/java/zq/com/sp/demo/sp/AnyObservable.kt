/*
 * Stores a nullable object of any class as a Gson JSON string and parses it back into clazz.
 */
package zq.com.sp.demo.sp

import com.google.gson.Gson
import com.welvarel.videoeditor.utils.SPUtils

/**
 * @suppress : 使用gson记录复杂对象
 */
class AnyObservable<T>(private val clazz: Class<T>, val encrypt: Boolean) : NullableObservable<T>() {

    override fun getActualValue(spu: SPUtils, keyName: String): T? {
        //取回来的是一串json字符串
        val str = spu.getString(keyName, "")
        // An empty or missing stored string reads as null without calling Gson.
        if (str.isEmpty()) return null
        var any: T? = null
        try {
            // A parse failure is printed and leaves any as null, so the getter returns null.
            any = Gson().fromJson(str, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return any
    }

    override fun setActualValue(spu: SPUtils, keyName: String, value: T?) {
        if (null != value)
            spu.put(keyName, Gson().toJson(value))
        else spu.put(keyName, null as String?)
    }
}
