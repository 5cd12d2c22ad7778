/*
 * Builds Retrofit services on the configured host and runs their calls in the background, sorting
 * each answer into the two callbacks. Only a parsed body whose own status is 200 is a success;
 * transport failures report serverError false and code -1.
 */
package com.garrilix.common.network

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.fenmevan.httplibrary.QdResponse
import com.garrilix.common.HostConfig
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

object BBZRequest {
    private const val SUCCESS_STATUS = 200

    /**
     * One OkHttp client shared by every service built here, created on first use.
     */
    private val client by lazy { OkHttpClient() }

    interface IRequestCallback<T> {
        fun onSuccess(data: T?, status: Int, msg: String?)

        /**
         * serverError: the server answered with an error status (errCode is that status);
         * false: the request did not get through (errCode -1).
         */
        fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?)
    }

    /**
     * The service on the current HostConfig.bbzHost. Callbacks come on the main thread.
     */
    fun <S> create(service: Class<S>): S {
        val mainHandler = Handler(Looper.getMainLooper())
        // Built anew on each call, so a changed HostConfig.bbzHost applies to services created
        // afterwards.
        return Retrofit.Builder()
            .baseUrl(HostConfig.bbzHost)
            .client(client)
            .callbackExecutor { mainHandler.post(it) }
            .addConverterFactory(Retrofit2ConverterFactory.create())
            .build()
            .create(service)
    }

    fun <T> request(call: Call<QdResponse<T>>, callback: IRequestCallback<T>) {
        call.enqueue(object : Callback<QdResponse<T>> {
            override fun onResponse(call: Call<QdResponse<T>>, response: Response<QdResponse<T>>) {
                val body = response.body()
                // No parsed body, as with an HTTP error, reports the HTTP code and message.
                if (body == null) {
                    callback.onFailed(true, response.code(), response.message())
                    return
                }
                if (body.status == SUCCESS_STATUS) {
                    callback.onSuccess(body.data, body.status, body.msg)
                } else {
                    // A body status other than 200 counts as a server error even inside an HTTP
                    // 200 answer.
                    callback.onFailed(true, body.status, body.msg)
                }
            }

            override fun onFailure(call: Call<QdResponse<T>>, t: Throwable) {
                callback.onFailed(false, -1, t.message)
            }
        })
    }
}
