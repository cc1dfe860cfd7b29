package com.kc.camera.sweetheart.util

/** Boolean settings, kept in the same SharedPreferences as YJSharedPreUtils. */
class YJSPUtils private constructor() {
    fun getBoolean(key: String, default: Boolean): Boolean =
        YJSharedPreUtils.getInstance().getParam(key, default) as Boolean

    companion object {
        private val INSTANCE = YJSPUtils()

        fun getInstance(): YJSPUtils = INSTANCE
    }
}
