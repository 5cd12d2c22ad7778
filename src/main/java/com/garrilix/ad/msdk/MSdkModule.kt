package com.garrilix.ad.msdk

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.garrilix.ad.AdCodeIdsUtil
import com.fenmevan.httplibrary.utils.LogUtil

/**
 * Starts the ad SDK; once it has started, the ad code ids and scenes are loaded.
 */
object MSdkModule {
    private const val TAG = "MSdkModule"

    /**
     * Only ever set to true. A failed start posts nothing, so observers keep waiting.
     */
    private val initMSdkResult = MutableLiveData<Boolean>()

    /**
     * True once the ad SDK has started.
     */
    fun isInitMSdkResult(): LiveData<Boolean> = initMSdkResult

    fun init(app: Application) {
        TTAdSdk.init(app, TTAdConfig.Builder().useMediation(true).build())
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                LogUtil.d(TAG, "ad sdk started")
                // postValue, because the start callback may not come on the main thread.
                initMSdkResult.postValue(true)
                AdCodeIdsUtil.refreshAids()
            }

            override fun fail(code: Int, msg: String?) {
                // Nothing is retried here, so after a failed start the ids are not loaded from
                // this module.
                LogUtil.e(TAG, "ad sdk start failed: $code $msg")
            }
        })
    }
}
