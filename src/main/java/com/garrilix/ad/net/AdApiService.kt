/*
 * Declares Retrofit endpoints for ad configuration: ad settings, ad code ids, ad scenes and an ad
 * switch. Each is a form-encoded POST whose fields come from the given map and whose cacheFlag is
 * sent as the "HEADER" request header. Each returns a Call wrapping its bean in QdResponse, which
 * the caller must execute or enqueue.
 */
package com.garrilix.ad.net

import com.garrilix.ad.bean.AdIdsBean
import com.garrilix.ad.bean.AdSceneList
import com.garrilix.ad.bean.AdSwitchBean
import com.garrilix.common.bean.AppConfigBean
import com.fenmevan.httplibrary.QdResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface AdApiService {
    /**
     * Paths are relative and resolve against the Retrofit base URL.
     */
    @FormUrlEncoded
    @POST("NotabWz/adConf")
    fun requestAdConf(@Header("HEADER") cacheFlag: String, @FieldMap postData: Map<String, String>): Call<QdResponse<AppConfigBean.AdConf>>

    @FormUrlEncoded
    @POST("NotabWz/adConfCode")
    fun requestAdIds(@Header("HEADER") cacheFlag: String, @FieldMap postData: Map<String, String>): Call<QdResponse<AdIdsBean>>


    //获取广告场景接口
    @FormUrlEncoded
    @POST("Ad/getAdScene")
    fun requestAdScene(@Header("HEADER") cacheFlag: String, @FieldMap postData: Map<String, String>): Call<QdResponse<AdSceneList>>

    @FormUrlEncoded
    @POST("Ad/adSwitch")
    fun requestAdSwitch(@Header("HEADER") cacheFlag: String, @FieldMap postData: Map<String, String>): Call<QdResponse<AdSwitchBean>>
}
