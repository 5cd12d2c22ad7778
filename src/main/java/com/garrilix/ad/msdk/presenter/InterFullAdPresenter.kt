/*
 * Implements IAdPresenter for interstitial and full-screen ads by forwarding every call to
 * ExbMixAdPresenter under the mix type held in mixType.
 */
package com.garrilix.ad.msdk.presenter

import android.app.Activity

import com.garrilix.ad.msdk.presenter.mix.ExbMixAdPresenter

import kotlin.math.max

/**
 * 插屏,全屏
 */
object InterFullAdPresenter : IAdPresenter {

    private var mixType = "6"

    /**
     * 是否存在缓存
     *
     * @param isCacheAd 是否缓存
     */
    override fun hasCache(activity: Activity?, isCacheAd: Boolean): Boolean {
        return ExbMixAdPresenter.hasCache(mixType,activity,isCacheAd)
    }

    /**
     * 缓存广告
     */
    override fun cacheAd(activity: Activity, isForceCache: Boolean){
        ExbMixAdPresenter.cacheAd(mixType,activity,isForceCache)
    }

    /**
     * 展示广告
     */
    override fun showMixAd(moduleType:String,activity: Activity, callback: IBestAdCallback) {
        // Shows once by setting times to 1.
        showMixAd(moduleType,1,activity, callback)
    }

    /**
     * 展示广告
     */
    override fun showMixAd(moduleType:String,times: Int,activity: Activity, callback: IBestAdCallback) {
        // Negative counts are clamped, so times = -3 is passed on as 0.
        ExbMixAdPresenter.showMixAd(mixType,moduleType,max(0,times),activity,callback)
    }
}
