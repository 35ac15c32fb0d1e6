/*
 * Wraps one named private SharedPreferences, fetching it on every access through the shared
 * application context that init sets.
 */
package com.welvarel.videoeditor.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 名为 name 的 SharedPreferences 的读写; init 须先在 Application 中调用
 */
class SPUtils(private val name: String) {

    private val sp: SharedPreferences
        get() = mContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Falls back to def if the stored string comes back null.
     */
    fun getString(key: String, def: String): String = sp.getString(key, def) ?: def

    fun getInt(key: String, def: Int) = sp.getInt(key, def)

    fun getLong(key: String, def: Long) = sp.getLong(key, def)

    fun getFloat(key: String, def: Float) = sp.getFloat(key, def)

    fun getBoolean(key: String, def: Boolean) = sp.getBoolean(key, def)

    /**
     * apply writes to disk in the background, but reads through this class see the new value at
     * once.
     */
    fun put(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun put(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun put(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun put(key: String, value: Float) = sp.edit().putFloat(key, value).apply()

    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    companion object {
        // Shared by every instance; any read or write before init throws, because the property is
        // lateinit.
        private lateinit var mContext: Context

        fun init(context: Context) {
            mContext = context.applicationContext
        }
    }
}
