/*
 * Reads and writes the private config SharedPreferences, choosing the getter or putter by the
 * runtime type: String, Int, Boolean, Long or Float. Any other type throws
 * IllegalArgumentException. Lists are stored as a JSON string through Gson.
 */
package com.kc.camera.sweetheart.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kc.camera.sweetheart.app.TXMyApplication

/** The app's SharedPreferences: single values by their type, and lists kept as JSON. */
class YJSharedPreUtils private constructor() {
    /**
     * Fetched from the application context on each use, so the object holds no preferences
     * reference of its own.
     */
    private val sp get() = TXMyApplication.CONTEXT.getSharedPreferences("config", Context.MODE_PRIVATE)

    /**
     * The default's type picks the getter. A value of another type stored under the same key makes
     * SharedPreferences throw ClassCastException.
     */
    fun getParam(key: String, default: Any): Any = when (default) {
        is String -> sp.getString(key, default)!!
        is Int -> sp.getInt(key, default)
        is Boolean -> sp.getBoolean(key, default)
        is Long -> sp.getLong(key, default)
        is Float -> sp.getFloat(key, default)
        else -> throw IllegalArgumentException("unsupported type: " + default.javaClass)
    }

    fun setParam(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("unsupported type: " + value.javaClass)
        }
        // apply writes to disk in the background, while the new value is readable in memory at
        // once.
        editor.apply()
    }

    fun clearAllData() {
        sp.edit().clear().apply()
    }

    fun <T> getDataList(key: String): MutableList<T> {
        // A missing key gives a new empty list.
        val json = sp.getString(key, null) ?: return mutableListOf()
        return Gson().fromJson(json, object : TypeToken<MutableList<T>>() {}.type)
    }

    fun <T> setDataList(key: String, list: List<T>) {
        // Overwrites the whole list under the key with its JSON form.
        sp.edit().putString(key, Gson().toJson(list)).apply()
    }

    companion object {
        private val INSTANCE = YJSharedPreUtils()

        @JvmStatic
        fun getInstance(): YJSharedPreUtils = INSTANCE
    }
}
