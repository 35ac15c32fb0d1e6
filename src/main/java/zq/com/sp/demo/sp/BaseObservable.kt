package zq.com.sp.demo.sp

/**
 * Tag constant for logging in this package.
 */
const val LOG_TAG = "SP_Data"
