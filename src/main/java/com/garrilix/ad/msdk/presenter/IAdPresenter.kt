package com.garrilix.ad.msdk.presenter

import android.app.Activity

/**
 * hasCache starts loading by default, so a plain check also triggers a load unless isCacheAd is
 * false.
 */
interface IAdPresenter {
    /**
     * @param isCacheAd also start loading the ads of the scene
     */
    fun hasCache(activity: Activity?, isCacheAd: Boolean = true): Boolean

    /**
     * @param isForceCache load even where the scene does not ask for preloading
     */
    fun cacheAd(activity: Activity, isForceCache: Boolean = false)

    fun showMixAd(moduleType: String, activity: Activity, callback: IBestAdCallback)

    fun showMixAd(moduleType: String, times: Int, activity: Activity, callback: IBestAdCallback)
}
