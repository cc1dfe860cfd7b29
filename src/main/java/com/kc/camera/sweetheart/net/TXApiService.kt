/*
 * Declares the Retrofit endpoints as suspend functions, so each must be called from a coroutine.
 * The three app endpoints send a JSON body and return a CommonResultTX wrapper, whose apiData must
 * be called to reach the payload or raise TXException. The image-process endpoints are
 * form-encoded and return TXComicBean directly, with no code check. All paths are relative, so
 * they resolve against the base URL chosen by getHost: app calls need a client built with NEW_URL
 * and image calls one built with OTHER_URL.
 */
package com.kc.camera.sweetheart.net

import com.kc.camera.sweetheart.model.TXAgreementConfig
import com.kc.camera.sweetheart.model.TXComicBean
import com.kc.camera.sweetheart.model.TXFeedbackBean
import com.kc.camera.sweetheart.model.TXUpdateBean
import com.kc.camera.sweetheart.model.TXUpdateRequest

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** API服务 */
interface TXApiService {

    // 1.更新检测接口
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body request: TXUpdateRequest): CommonResultTX<TXUpdateBean>

    // 2.意见反馈接口
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body request: TXFeedbackBean): CommonResultTX<String>

    // 3.基础信息接口
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): CommonResultTX<List<TXAgreementConfig>>

    // 百度接口
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/colourize")
    suspend fun getColourize(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): TXComicBean

    // 百度接口
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/contrast_enhance")
    suspend fun getContrastEnhance(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): TXComicBean

    // 百度接口
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/dehaze")
    suspend fun getDehaze(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): TXComicBean

    // 百度接口
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/selfie_anime")
    suspend fun getSelfieAnime(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): TXComicBean

    // 百度接口
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/style_trans")
    suspend fun getStyleTranse(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): TXComicBean

    // 百度接口
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/stretch_restore")
    suspend fun getTXLSHF(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): TXComicBean

    //  百度图像重建
    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/image_quality_enhance")
    suspend fun getTXWSFD(@FieldMap params: Map<String, @JvmSuppressWildcards Any>):TXComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/face_effect")
    suspend fun getFaceEffect(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): TXComicBean
}
