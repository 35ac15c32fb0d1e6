/*
 * Delegate for a String preference: reads fall back to defValue for a missing key, and writes
 * store the value under the property's key.
 */
package zq.com.sp.demo.sp

import com.welvarel.videoeditor.utils.SPUtils

/**
 * @suppress: 默认值存储
 */
class StringObservable(private val defValue: String, val encrypt: Boolean) : NonNullObservable<String>() {

    override fun getDefValue(): String {
        return defValue
    }

    override fun getActualValue(spu: SPUtils, keyName: String): String {
        return spu.getString(keyName, getDefValue())
    }

    override fun setActualValue(spu: SPUtils, keyName: String, value: String) {
        spu.put(keyName, value)
    }
}
