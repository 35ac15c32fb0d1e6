/*
 * Default values for each primitive type and String: zero, false or empty.
 */
package com.eltator.commlibrary.utilslibrary.sp

object DefVal {
    const val DEF_BOOLEAN = false
    const val DEF_INT = 0
    const val DEF_FLOAT = 0F
    const val DEF_DOUBLE = 0.0
    const val DEF_LONG = 0L
    const val DEF_STRING = ""
}
