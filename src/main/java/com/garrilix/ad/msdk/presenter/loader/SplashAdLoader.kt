/*
 * Loads one splash ad for a fixed code id. loadAd ignores calls while a load runs and fails with
 * -1 if the SDK is not ready; otherwise it builds a full-screen slot and starts the request. The
 * SDK listener clears the loading flag, then passes only the first result, a failure or a rendered
 * ad, to the loader listener.
 */
package com.garrilix.ad.msdk.presenter.loader

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.garrilix.ad.util.toLogString
import com.fenmevan.httplibrary.utils.LogUtil

class SplashAdLoader(val adId: String) : BaseAdLoader<CSJSplashAd>() {

    private val TAG = "Msdk_" + this.javaClass.simpleName

    override fun loadAd(activity: Activity) {
        // A call while a load runs returns at once and starts no second request.
        if (isLoading()) return

        setLoading(true)
        if (TTAdSdk.isSdkReady()) {
            logd("广告sdk已初始化完成, 可以请求广告")
            loadSplashAd(activity)
        } else {
            // The flag is cleared before reporting, so the listener may start a new load from
            // inside onAdLoadFail.
            setLoading(false)
            loge("广告sdk未初始化完成, 等待广告sdk初始化...")
            getLoaderListener()?.onAdLoadFail(-1, "广告sdk未初始化完成, 等待广告sdk初始化...")
        }
    }

    private fun loadSplashAd(activity: Activity) {
        // An empty id or the literal text "null" fails with -2, and no request is made.
        if (adId.isEmpty() || "null" == adId) {
            getLoaderListener()?.onAdLoadFail(-2, "广告为Id为空")
            setLoading(false)
            return
        }
        // The image size requested is the whole screen in pixels, for example 1080 x 2400 on such
        // a display.
        val metrics = activity.resources.displayMetrics
        val adSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setImageAcceptedSize(metrics.widthPixels, metrics.heightPixels)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setBidNotify(true) //是否开启自动bidding
                    .build()
            )
            .build()
        val adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity)
        adNativeLoader.loadSplashAd(adSlot, createLoadListener())
    }

    private fun createLoadListener(): TTAdNative.CSJSplashAdListener {
        return object : TTAdNative.CSJSplashAdListener {
            /**
             * Only the first failure or render reaches the loader listener, even if the SDK
             * reports more than once.
             */
            private var isCallbackOver = false

            override fun onSplashLoadFail(error: CSJAdError) {
                // Loading is cleared on every callback, including a repeated one, before the
                // listener hears of it.
                setLoading(false)
                logd("onSplashLoadFail ${error.code} ${error.msg}")
                if (!isCallbackOver) {
                    isCallbackOver = true
                    getLoaderListener()?.onAdLoadFail(error.code, error.msg)
                }
            }

            /**
             * The ad is handed over only once it has rendered.
             */
            override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                setLoading(false)
                logd("onSplashRenderSuccess ${ad.mediationManager?.bestEcpm.toLogString()}")
                if (!isCallbackOver) {
                    isCallbackOver = true
                    getLoaderListener()?.onAdLoadSuccess(ad)
                }
            }
        }
    }

    private fun logd(msg: String) {
        LogUtil.d(TAG, "adId=$adId $msg")
    }

    private fun loge(msg: String) {
        LogUtil.e(TAG, "adId=$adId $msg")
    }
}
