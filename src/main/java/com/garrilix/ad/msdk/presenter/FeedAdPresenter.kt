/*
 * Forwards feed-ad cache checks, preloading and mixed display to ExbMixAdPresenter, passing the
 * mix type held in mixType on every call.
 */
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.widget.FrameLayout

import com.garrilix.ad.msdk.presenter.mix.ExbMixAdPresenter

/**
 * feed广告代理
 */
object FeedAdPresenter{

    private var mixType = "8"

    /**
     * 是否存在缓存
     *
     * @param isCacheAd 是否缓存
     */
    fun hasCache(activity: Activity?, isCacheAd: Boolean = true): Boolean {
        return ExbMixAdPresenter.hasCache(mixType,activity,isCacheAd)
    }

    /**
     * 缓存广告
     */
    fun cacheAd(activity: Activity, isForceCache: Boolean = false){
        ExbMixAdPresenter.cacheAd(mixType,activity,isForceCache)
    }

    /**
     * 展示广告
     */
    fun showMixAd(moduleType:String,adContainer: FrameLayout?,activity: Activity, callback: IBestAdCallback) {
        // The fixed 1 and -1 are passed through unchanged, and a null container is forwarded as
        // is.
        ExbMixAdPresenter.showMixAd(mixType,moduleType,1, -1,adContainer, activity , callback)
    }
}
