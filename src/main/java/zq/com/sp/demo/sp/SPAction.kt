/*
 * Per-type read and write of one key through SPUtils.
 */
package zq.com.sp.demo.sp

import com.welvarel.videoeditor.utils.SPUtils

/**
 * @suppress 设置属性的接口,实际操作sp文件数据
 */
interface SPAction<T> {
    fun getActualValue(spu:SPUtils, keyName: String): T
    fun setActualValue(spu:SPUtils, keyName: String, value: T)
}
