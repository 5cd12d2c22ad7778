/*
 * Routes reward-ad cache checks, caching and display to ExbMixAdPresenter, always passing this
 * singleton's fixed mix type as the first argument. Both interface showMixAd overloads end in the
 * five-argument showMixAd, which wraps the caller's callback and clamps the show count before
 * delegating.
 */
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import com.garrilix.ad.msdk.presenter.mix.ExbMixAdPresenter
import kotlin.math.max

object RewardAdPresenter : IAdPresenter {

    /**
     * Mix-type key sent with every ExbMixAdPresenter call; because the object is a singleton,
     * every caller uses this one value.
     */
    private var mixType: String = "7"

    override fun hasCache(activity: Activity?, isCacheAd: Boolean): Boolean {
        return ExbMixAdPresenter.hasCache(mixType, activity, isCacheAd)
    }

    override fun cacheAd(activity: Activity, isForceCache: Boolean) {
        return ExbMixAdPresenter.cacheAd(mixType, activity, isForceCache)
    }

    fun showMixAd(
        moduleType: String,
        times: Int,
        activity: Activity,
        isShowDialog: Boolean,
        callback: IBestAdCallback
    ) {
        // A fresh forwarding object, so ExbMixAdPresenter receives a different instance from the
        // caller's callback while every call still forwards to it (Kotlin's `by` would not
        // forward the interface's Java default methods).
        val callbackLocal = object : IBestAdCallback {
            override fun show(type: Int, ecpm: String) = callback.show(type, ecpm)
            override fun success(type: Int, ecpm: String) = callback.success(type, ecpm)
            override fun failed(type: Int) = callback.failed(type)
            override fun skip(type: Int) = callback.skip(type)
            override fun timeout(type: Int) = callback.timeout(type)
        }
        // Negative counts are clamped to zero, so times = -3 reaches ExbMixAdPresenter as 0 while
        // times = 2 stays 2.
        ExbMixAdPresenter.showMixAd(
            mixType,
            moduleType,
            max(0, times),
            activity,
            callbackLocal
        )
    }

    override fun showMixAd(moduleType: String, activity: Activity, callback: IBestAdCallback) {
        // The three-argument form defaults to a single showing.
        showMixAd(moduleType, 1, activity, false, callback)
    }

    override fun showMixAd(
        moduleType: String,
        times: Int,
        activity: Activity,
        callback: IBestAdCallback
    ) {
        showMixAd(moduleType, times, activity, false, callback)
    }
}
