package com.kc.camera.sweetheart.util

import com.tencent.mmkv.MMKV

/** Key-value settings of the app, kept in MMKV's default store. */
object YJMmkvUtil {
    private val kv: MMKV get() = MMKV.defaultMMKV()

    fun set(key: String, value: Any?) {
        when (value) {
            is String -> kv.encode(key, value)
            is Boolean -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            null -> kv.removeValueForKey(key)
            else -> kv.encode(key, value.toString())
        }
    }

    /** The stored text, or "" when there is none. */
    fun getString(key: String): String = kv.decodeString(key) ?: ""

    fun getBoolean(key: String): Boolean = kv.decodeBool(key)

    fun getLong(key: String): Long = kv.decodeLong(key)
}
