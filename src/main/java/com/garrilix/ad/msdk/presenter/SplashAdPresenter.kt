/*
 * Splash-ad counterpart that hands cache checks, caching and display to ExbMixAdPresenter under
 * its own fixed mix type. Both interface showMixAd overloads route to the container-aware overload
 * with a null container.
 */
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.widget.FrameLayout
import com.garrilix.ad.AdCodeIdsUtil
import com.garrilix.ad.msdk.presenter.mix.ExbMixAdPresenter

object SplashAdPresenter : IAdPresenter {

    private var mixType: String = "5"

    override fun hasCache(activity: Activity?, isCacheAd: Boolean): Boolean {
        // The can-cache flag is switched on before each cache check.
        AdCodeIdsUtil.setCanCacheAd(true)
        return ExbMixAdPresenter.hasCache(mixType, activity, isCacheAd)
    }

    override fun cacheAd(activity: Activity, isForceCache: Boolean) {
        // Caching is done through hasCache, with isForceCache as its flag; the Boolean it returns
        // is dropped.
        ExbMixAdPresenter.hasCache(mixType, activity, isForceCache)
    }

    override fun showMixAd(moduleType: String, activity: Activity, callback: IBestAdCallback) {
        showMixAd(moduleType, 1, null, activity, callback)
    }

    override fun showMixAd(
        moduleType: String,
        times: Int,
        activity: Activity,
        callback: IBestAdCallback
    ) {
        showMixAd(moduleType, times, null, activity, callback)
    }

    fun showMixAd(
        moduleType: String,
        times: Int,
        adContainer: FrameLayout?,
        activity: Activity,
        callback: IBestAdCallback
    ) {
        // The -1 is passed unchanged on every path; adContainer is null unless a caller uses this
        // overload directly.
        ExbMixAdPresenter.showMixAd(
            mixType,
            moduleType,
            times,
            -1,
            adContainer,
            activity,
            callback
        )
    }

}
