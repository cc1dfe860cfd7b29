package com.kc.camera.sweetheart.model

/**
 * 多态类
 */
sealed class TXCommonResultData<out T : Any> {
    data class Success<out T : Any>(val data : T) : TXCommonResultData<T>()
    /**
     * Typed with Nothing, both error cases fit any TXCommonResultData<T> through covariance.
     */
    data class Error(val exception: Exception) : TXCommonResultData<Nothing>()
    data class ErrorMessage(val message : String) : TXCommonResultData<Nothing>()

    /**
     * ErrorMessage prints its bare message, without a type wrapper. Final, so the data classes
     * keep this format rather than generate their own.
     */
    final override fun toString(): String {
        return when (this) {
        is Success<*> -> "Success[data=$data]"
        is Error -> "Error[exception=$exception]"
        is ErrorMessage -> message
        }
    }
}
