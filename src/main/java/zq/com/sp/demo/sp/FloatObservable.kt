/*
 * Keeps a Float property in SPUtils under the given key. The constructor default is the fallback
 * passed to getFloat, and setActualValue writes the value unchanged.
 */
package zq.com.sp.demo.sp

import com.welvarel.videoeditor.utils.SPUtils

/**
 * @suppress: 默认值存储
 */
class FloatObservable(private val defValue: Float) : NonNullObservable<Float>() {

    override fun getDefValue(): Float {
        return defValue
    }

    override fun getActualValue(spu: SPUtils, keyName: String): Float {
        return spu.getFloat(keyName, getDefValue())
    }

    override fun setActualValue(spu: SPUtils, keyName: String, value: Float) {
        spu.put(keyName, value)
    }
}
