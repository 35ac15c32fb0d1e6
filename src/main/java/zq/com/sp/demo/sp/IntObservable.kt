/*
 * Keeps an Int property in SPUtils under the given key. The constructor default is the fallback
 * passed to getInt, and writes store the value unchanged.
 */
package zq.com.sp.demo.sp

import com.welvarel.videoeditor.utils.SPUtils

/**
 * @suppress: 默认值存储
 */
class IntObservable(private val defValue: Int) : NonNullObservable<Int>() {

    override fun getDefValue(): Int {
        return defValue
    }

    override fun getActualValue(spu: SPUtils, keyName: String): Int {
        return spu.getInt(keyName, getDefValue())
    }

    override fun setActualValue(spu: SPUtils, keyName: String, value: Int) {
        spu.put(keyName, value)
    }
}
