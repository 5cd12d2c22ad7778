/*
 * Shows one or more ads taken from MixAdCachePool for a mix type, each reporting back through an
 * IBestAdCallback. The main showMixAd wraps the caller's callback in a proxy that counts plays.
 * After a success or skip, the proxy shows another ad while the count is below the limit and the
 * pool still has one. internalShowMixAd takes the ad on an IO coroutine, then switches to the main
 * thread to tag its type, attach a listener and show it. The loading dialog and currentAdType are
 * shared across calls.
 */
package com.garrilix.ad.msdk.presenter.mix

import android.app.Activity
import android.view.ViewGroup
import com.garrilix.ad.AdCodeIdsUtil
import com.garrilix.ad.dialog.AdLoadingDialog
import com.garrilix.ad.msdk.presenter.BestFeedAdPresenter
import com.garrilix.ad.msdk.presenter.IBestAdCallback
import com.garrilix.ad.msdk.presenter.shower.BaseAdShower
import com.garrilix.ad.msdk.presenter.shower.FeedAdShower
import com.garrilix.ad.msdk.presenter.shower.InterFullAdShower
import com.garrilix.ad.msdk.presenter.shower.RewardAdShower
import com.garrilix.ad.msdk.presenter.shower.SplashAdShower
import com.lxj.xpopup.core.BasePopupView
import com.fenmevan.httplibrary.utils.LogUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ExbMixAdPresenter {
    private val TAG = ExbMixAdPresenter::class.java.simpleName
    /**
     * Set on the main thread each time an ad is taken: 1 splash, 2 interstitial/full, 3 reward, 4
     * feed, 0 any other shower.
     */
    var currentAdType: Int = 0
        private set
    /**
     * Only one dialog reference is kept, so opening a new one first dismisses the old one.
     */
    private var adLoadingDialog: BasePopupView? = null
    /**
     * Nothing in this object cancels this scope, so launched jobs run until they finish.
     */
    private val mainScope = CoroutineScope(Dispatchers.IO + Job())
    private val mixAdPool by lazy { MixAdCachePool }

    fun cacheAllAd(activity: Activity) {
        mixAdPool.cacheAllAd(activity)
    }

    fun hasCache(mixType: String, activity: Activity?, isCacheAd: Boolean = true) =
            mixAdPool.hasCache(mixType, activity, isCacheAd)

    fun cacheAd(mixType: String, activity: Activity, isForceCache: Boolean = false) =
            mixAdPool.cacheAd(mixType, activity, isForceCache)

    fun showMixAd(
        mixType: String,
        moduleType: String,
        times: Int,
        activity: Activity,
        callback: IBestAdCallback
    ) {
        // Uses a timeout of -1, no container, the loading dialog and autoVisible true.
        this.showMixAd(mixType, moduleType, times, -1, null, activity, callback)
    }

    fun showMixAd(
        mixType: String,
        moduleType: String,
        times: Int,
        loadingTimeOut: Int,
        adContainer: ViewGroup?,
        activity: Activity,
        callback: IBestAdCallback
    ) {
        this.showMixAd(
            mixType,
            moduleType,
            times,
            loadingTimeOut,
            adContainer,
            activity,
            true,
            true,
            callback
        )
    }

    fun showMixAd(
        mixType: String,
        moduleType: String,
        times: Int,
        loadingTimeOut: Int,
        adContainer: ViewGroup?,
        activity: Activity,
        needShowLoadingDialog: Boolean,
        autoVisible: Boolean = true,
        callback: IBestAdCallback
    ) {
        // Zero or negative times reports success with type 0 and ecpm "0.0" without showing an ad
        // or the dialog.
        if (times <= 0) {
            callback.success(0, "0.0")
            return
        }
        // Counts ads started so far; the first ad counts as 1.
        var playTimes = 1
        val proxyCallBack = object : IBestAdCallback {
            override fun success(type: Int, ecpm: String) {
                loge("showMixAd ad success times=$playTimes maxTimes=$times type=$type")
                dismissLoadingDialog(mixType)
                // Example with times=3: the first success sees 1 < 3 and, if cached, shows ad 2
                // with this same proxy; the third success sees 3 < 3 false and forwards to the
                // caller.
                if (playTimes < times) {
                    if (hasCache(mixType, activity)) {
                        playTimes++
                        internalShowMixAd(
                            mixType, moduleType, loadingTimeOut,
                            adContainer, activity, autoVisible, this
                        )
                    } else {
                        // When the pool is empty, the chain ends early and this success is passed
                        // upstream.
                        callback.success(type, ecpm)
                    }
                } else {
                    callback.success(type, ecpm)
                }
            }

            override fun failed(type: Int) {
                dismissLoadingDialog(mixType)
                loge("showMixAd ad failed times=$playTimes maxTimes=$times type=$type")
                //已播放过至少一次就按成功回调给上游
                if (playTimes == 1) {
                    callback.failed(type)
                } else {
                    callback.success(type, "0.0")
                }
            }

            override fun show(type: Int, ecpm: String) {
                dismissLoadingDialog(mixType)
                // Forwarded for every ad in the chain, so the caller may get several show calls.
                callback.show(type, ecpm)
            }

            override fun skip(type: Int) {
                loge("showMixAd ad skip times=$playTimes maxTimes=$times")
                dismissLoadingDialog(mixType)
                // A skip continues the chain the same way a success does.
                if (playTimes < times) {
                    if (hasCache(mixType, activity)) {
                        playTimes++
                        internalShowMixAd(
                            mixType,
                            moduleType,
                            loadingTimeOut,
                            adContainer,
                            activity,
                            autoVisible,
                            this
                        )
                    } else {
                        //已播放过至少一次就按成功回调给上游
                        if (playTimes == 1) {
                            // Only a skip of the very first ad reaches the caller as a skip.
                            callback.skip(type)
                        } else {
                            callback.success(type, "0.0")
                        }
                    }
                } else {
                    //已播放过至少一次就按成功回调给上游
                    if (playTimes == 1) {
                        callback.skip(type)
                    } else {
                        callback.success(type, "0.0")
                    }
                }
            }
        }

        // 是否显示加载动画
        if (needShowLoadingDialog) {
            // Only the first ad gets the dialog; chained ads go straight to internalShowMixAd.
            showLoadingDialog(activity, mixType)
        }
        internalShowMixAd(mixType, moduleType, loadingTimeOut, adContainer, activity, autoVisible, proxyCallBack)
    }

    fun internalShowMixAd(
        mixType: String,
        moduleType: String,
        loadingTimeOut: Int,
        adContainer: ViewGroup?,
        activity: Activity,
        autoVisible: Boolean,
        callback: IBestAdCallback
    ) {
        mainScope.launch(Dispatchers.IO) {
            // Runs on IO because takeAd may wait up to loadingTimeOut seconds for an ad.
            val baseAdShower = mixAdPool.takeAd(mixType, loadingTimeOut * 1000L, activity)
            if (baseAdShower == null) {
                // With no ad available, it asks the pool to cache one for next time, then reports
                // failed(0) on the main thread.
                cacheAd(mixType, activity)
                withContext(Dispatchers.Main) {
                    callback.failed(0)
                }
                return@launch
            }
            // Container setup and showAd run on the main thread.
            withContext(Dispatchers.Main) {
                val adType: Int
                when (baseAdShower) {
                    is RewardAdShower -> {
                        adType = 3
                    }
                    is InterFullAdShower -> {
                        adType = 2
                    }
                    is SplashAdShower -> {
                        // A weak reference, so the shower does not keep the caller's container
                        // alive.
                        baseAdShower.splashContainer = WeakReference(adContainer)
                        adType = 1
                    }
                    is FeedAdShower -> {
                        adType = 4
                        // Feed ads are shown in banner style inside the given container.
                        baseAdShower.setSmallType(BestFeedAdPresenter.FEED_TYPE_BANNER)
                        baseAdShower.setFeedContainer(adContainer)
                    }
                    else -> {
                        adType = 0
                    }
                }
                currentAdType = adType
                // adType is captured, so every event from this shower reports the type chosen
                // above.
                baseAdShower.setShowerListener(object : BaseAdShower.AdShowListener {
                    override fun onAdShow() {
                        callback.show(adType, baseAdShower.getShowEcpm())
                        //广告展示，优先刷新广告
                        cacheAd(mixType, activity)
                        AdCodeIdsUtil.refreshAids()
                        AdCodeIdsUtil.refreshAdConf()
                    }

                    override fun onAdClose(isComplete: Boolean) {
                        // A completed close means success and any other close means skip; the
                        // proxy uses either to chain the next ad.
                        if (isComplete) {
                            callback.success(adType, baseAdShower.getShowEcpm())
                        } else {
                            callback.skip(adType)
                        }
                    }

                    override fun onAdShowFail(code: Int, message: String) {
                        // Show failures reach the proxy as failed, which becomes success once at
                        // least one ad has played.
                        callback.failed(adType)
                    }
                })
                baseAdShower.showAd(activity, moduleType, autoVisible)
            }
        }
    }

    private fun showLoadingDialog(activity: Activity, mixType: String) {
        //展示加载弹窗
        if (mixType in listOf("1", "2", "3", "4", "5", "6", "7")) {
            dismissLoadingDialog(mixType)
            adLoadingDialog = AdLoadingDialog.show(activity)
        }
    }

    internal fun dismissLoadingDialog(mixType: String) {
        // Uses the same list as showLoadingDialog, so dismissing is a no-op for other types.
        if (mixType !in listOf("1", "2", "3", "4", "5", "6", "7")) {
            return
        }
        adLoadingDialog?.dismiss()
        adLoadingDialog = null
    }

    private fun logd(msg: String) {
        LogUtil.d(TAG, msg)
    }

    /**
     * Error-level logging tagged with this object's simple class name.
     */
    internal fun loge(msg: String) {
        LogUtil.e(TAG, msg)
    }
}
