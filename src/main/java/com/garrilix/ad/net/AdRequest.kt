/*
 * Builds the POST fields for each ad endpoint and hands the call, with its callback, to
 * BBZRequest. Each method starts from commonFields and adds any keys of its own. The result or
 * error arrives through the callback.
 */
package com.garrilix.ad.net

import com.garrilix.ad.bean.AdIdsBean
import com.garrilix.ad.bean.AdSceneList
import com.garrilix.ad.bean.AdSwitchBean
import com.garrilix.common.app.JlApp
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.network.BBZRequest
import com.garrilix.common.uid.UidUtil

/**
 * The AdApiService calls. Every request carries app_id, channel and uid and is sent uncached.
 */
class AdRequest {

    fun requestAdSwitch(
        identification: String,
        adVersion: String,
        groupCodeVersion: String,
        callback: BBZRequest.IRequestCallback<AdSwitchBean>
    ) {
        // commonFields returns a new map on each call, so these extra keys never reach other
        // requests.
        val postData = commonFields()
        postData["identification"] = identification
        postData["ad_version"] = adVersion
        postData["group_code_version"] = groupCodeVersion
        // The switch request alone sends the identification and the two version strings.
        BBZRequest.request(service().requestAdSwitch(CACHE_FLAG, postData), callback)
    }

    fun requestAdIds(callback: BBZRequest.IRequestCallback<AdIdsBean>) {
        BBZRequest.request(service().requestAdIds(CACHE_FLAG, commonFields()), callback)
    }

    fun requestAdScene(callback: BBZRequest.IRequestCallback<AdSceneList>) {
        BBZRequest.request(service().requestAdScene(CACHE_FLAG, commonFields()), callback)
    }

    fun requestAdConf(callback: BBZRequest.IRequestCallback<AppConfigBean.AdConf>) {
        BBZRequest.request(service().requestAdConf(CACHE_FLAG, commonFields()), callback)
    }

    /**
     * Created per request so it always points at the current backend host.
     */
    private fun service() = BBZRequest.create(AdApiService::class.java)

    /**
     * channel and uid are read again on each call rather than kept.
     */
    private fun commonFields() = mutableMapOf(
        "app_id" to APP_ID,
        "channel" to JlApp.mApp.channel,
        "uid" to UidUtil.getInstance().readUid()
    )

    companion object {
        private const val APP_ID = "81046"
        // Passed as the cache argument of every AdApiService call.
        private const val CACHE_FLAG = "no_cache"
    }
}
