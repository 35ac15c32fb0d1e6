/*
 * Keeps a Long property in SPUtils under the given key. The constructor default is the fallback
 * passed to getLong, and writes store the value unchanged.
 */
package zq.com.sp.demo.sp

import com.welvarel.videoeditor.utils.SPUtils

/**
 * @suppress: 默认值存储
 */
class LongObservable(private val defValue: Long) : NonNullObservable<Long>() {

    override fun getDefValue(): Long {
        return defValue
    }

    override fun getActualValue(spu: SPUtils, keyName: String): Long {
        return spu.getLong(keyName, getDefValue())
    }

    override fun setActualValue(spu: SPUtils, keyName: String, value: Long) {
        spu.put(keyName, value)
    }
}
