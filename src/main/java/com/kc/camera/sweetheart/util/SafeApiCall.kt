package com.kc.camera.sweetheart.util

import com.kc.camera.sweetheart.model.TXCommonResultData

/** Runs the call; an exception becomes an Error result. */
suspend fun <T : Any> safeApiCall(call: suspend () -> TXCommonResultData<T>): TXCommonResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        TXCommonResultData.Error(e)
    }
}
