/*
 * Retrofit description of the config request: a form-encoded POST whose answer is wrapped in
 * QdResponse.
 */
package com.garrilix.common.network

import com.fenmevan.httplibrary.QdResponse
import com.garrilix.common.bean.AppConfigBean
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * cacheFlag goes out as the HEADER request header; AppInitModel passes "no_cache".
 */
interface AppApiService {
    /**
     * Fields: app_id, channel, uid (may be empty), version.
     */
    @FormUrlEncoded
    @POST("Index/appConfig")
    fun requestAppConfig(@Header("HEADER") cacheFlag: String, @FieldMap postData: Map<String, String>): Call<QdResponse<AppConfigBean>>
}
