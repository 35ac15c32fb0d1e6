/*
 * Keeps a Boolean property in SPUtils under the given key. The constructor default is the fallback
 * passed to getBoolean, and setActualValue writes the value unchanged.
 */
package zq.com.sp.demo.sp

import com.welvarel.videoeditor.utils.SPUtils

/**
 * @suppress: 默认值存储
 */
class BooleanObservable(private val defValue: Boolean) : NonNullObservable<Boolean>() {

    override fun getDefValue(): Boolean {
        return defValue
    }

    override fun getActualValue(spu: SPUtils, keyName: String): Boolean {
        return spu.getBoolean(keyName, getDefValue())
    }

    override fun setActualValue(spu: SPUtils, keyName: String, value: Boolean) {
        spu.put(keyName, value)
    }
}
