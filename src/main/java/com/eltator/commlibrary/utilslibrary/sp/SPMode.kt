/*
 * Constants for the mode field that selects cached or reloaded reads.
 */
package com.eltator.commlibrary.utilslibrary.sp

object SPMode {
    const val MODE_CACHE = 0 //缓存模式,使用内存中的值
    const val MODE_RELOAD = 1 //重载模式,每次都取磁盘文件里面的
}
