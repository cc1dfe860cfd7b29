/*
 * Holds a coded server reply; apiData yields data only for code 200, otherwise throws TXException.
 */
package com.kc.camera.sweetheart.net

data class CommonResultTX<T>(
    val code: Int,
    val message: String,
    val data: T
) {
    fun apiData(): T {
        if (code != 200) {
            throw TXException(code, message)
        }
        return data as T
    }
}
