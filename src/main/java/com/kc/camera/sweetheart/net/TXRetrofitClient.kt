/*
 * Builds a TXApiService for one host type on the first access to service. Requests pass through
 * the common-parameter interceptor, then basic logging, then a step that buffers the response
 * body. The parameter map is built once per client, so its reqtime is the build time, not the time
 * of each request.
 */
package com.kc.camera.sweetheart.net

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import android.annotation.SuppressLint

import com.kc.camera.sweetheart.util.YJAppUtils
import com.kc.camera.sweetheart.util.YJDeviceUtils
import com.kc.camera.sweetheart.util.YJMmkvUtil

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class TXRetrofitClient(hostType: Int) {

    companion object {
        const val TIME_OUT = 20
    }

    /**
     * getHost throws for an unknown hostType, so a bad type fails on first use, not at
     * construction.
     */
    val service by lazy { getService(TXApiService::class.java, hostType) }

    /** 读取响应内容后重新封装响应体 */
    @SuppressLint("BinaryOperationInTimber")
    private val mLoggingInterceptor = Interceptor { chain ->
        val request = chain.request()
        val t1 = System.nanoTime()
        val response = chain.proceed(chain.request())
        val t2 = System.nanoTime()
        val responseBody = response.body
        val contentType = responseBody?.contentType()
        // string() reads the whole body into memory and consumes it, so the body is rebuilt to let
        // the Gson converter read it again.
        val content = responseBody?.string()
        val rspBody = if (content != null) content.toResponseBody(contentType) else null
        response.newBuilder().body(rspBody).build()
    }

    /** 获取OkHttp客户端 */
    private fun getClient() =
        OkHttpClient.Builder().apply {
            // Added first, so the loggers below see the added parameters.
            addInterceptor(CommonInterceptorTX(getCommonHeadParams()))
            val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }
            addInterceptor(logging)
            addInterceptor(mLoggingInterceptor)
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        }.build()

    /** 获取公共请求参数 */
    fun getCommonHeadParams(): Map<String, Any> {
        val map = HashMap<String, Any>()
        map["brand"] = YJDeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        map["reqtime"] = System.currentTimeMillis()
        map["reqAppSource"] = "txxj"
        val versionname =
            YJAppUtils.getAppVersionName().replace(".", "").toInt()
        map["appver"] = versionname
        map["reqimei"] = ""
        // A missing stored channel is sent as an empty string.
        map["channel"] = YJMmkvUtil.getString("dst_chl") ?: ""
        return map
    }

    /** 获取对应的Service */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder =
            Retrofit.Builder().apply {
                client(getClient())
                addConverterFactory(GsonConverterFactory.create())
                baseUrl(getHost(hostType))
            }
        return builder.build().create(serviceClass)
    }
}
