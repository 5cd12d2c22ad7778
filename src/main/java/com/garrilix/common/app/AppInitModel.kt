/*
 * Requests the app config and publishes the outcome through appConfigLiveData. A config that
 * arrives becomes the one in use, is cached as JSON and may replace the saved uid.
 */
package com.garrilix.common.app

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.garrilix.common.ConstantsApp
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.model.AppConfigModel
import com.garrilix.common.network.AppApiService
import com.garrilix.common.network.BBZRequest
import com.garrilix.common.uid.UidUtil
import com.garrilix.common.utils.AppConfigCacheManager

object AppInitModel {

    /**
     * (config, status, msg) after a successful request, (null, error code, error message) after a
     * failed one.
     */
    val appConfigLiveData = MutableLiveData<Triple<AppConfigBean?, Int, String?>?>()

    fun requestAppConfig() {
        // uid is "" until a config has brought one.
        val postData = mapOf(
            "app_id" to "81046",
            "channel" to JlApp.mApp.channel,
            "uid" to UidUtil.getInstance().readUid(),
            "version" to ConstantsApp.APP_CODE_VERSION
        )
        BBZRequest.request(
            BBZRequest.create(AppApiService::class.java).requestAppConfig("no_cache", postData),
            object : BBZRequest.IRequestCallback<AppConfigBean> {
                override fun onSuccess(data: AppConfigBean?, status: Int, msg: String?) {
                    // A success without data keeps the current and cached config; observers get
                    // null with the success status.
                    if (data == null) {
                        appConfigLiveData.postValue(Triple(null, status, msg))
                        return
                    }
                    data.isNewConfig = true
                    AppConfigModel.mAppConfigBean = data
                    // The newConfig flag set above is excluded from the JSON, so the cache never
                    // holds it.
                    AppConfigCacheManager.saveRawAppConfigCache(JSON.toJSONString(data))
                    val uid = data.user_data?.uid
                    // An empty or missing uid keeps the saved one rather than erasing it.
                    if (!uid.isNullOrEmpty()) {
                        UidUtil.getInstance().saveUid(uid)
                        JlApp.mApp.userId = uid
                    }
                    // Posted last, after the config is in AppConfigModel and the cache.
                    appConfigLiveData.postValue(Triple(data, status, msg))
                }

                override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
                    appConfigLiveData.postValue(Triple(null, errCode, errMsg))
                }
            })
    }
}
