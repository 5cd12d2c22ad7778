/*
 * Loads a full-screen video ad through the TTAdSdk, using the same loading-flag and listener flow
 * as the other loaders. loadAd rejects concurrent loads and an unready SDK (code -1), and
 * loadInterAd rejects an empty or "null" id (code -2). Otherwise it builds a vertical slot with
 * mediation sound and bidding settings and the app's user id. createLoadListener turns the SDK
 * callbacks into BaseAdLoader listener calls and reports success at most once, whichever comes
 * first: onFullScreenVideoAdLoad or the ad-carrying onFullScreenVideoCached.
 */
package com.garrilix.ad.msdk.presenter.loader

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.garrilix.common.app.JlApp
import com.fenmevan.httplibrary.utils.LogUtil

class InterFullAdLoader(val adId: String) : BaseAdLoader<TTFullScreenVideoAd>() {

    private val TAG = "Msdk_" + this.javaClass.simpleName

    override fun loadAd(activity: Activity) {
        // A second call during a pending load returns without any callback.
        if (isLoading()) return

        setLoading(true)
        if (TTAdSdk.isSdkReady()) {
            logd("广告sdk已初始化完成, 可以请求广告")
            loadInterAd(activity)
        } else {
            setLoading(false)
            loge("广告sdk未初始化完成, 等待广告sdk初始化...")
            getLoaderListener()?.onAdLoadFail(-1, "广告sdk未初始化完成, 等待广告sdk初始化...")
        }
    }

    private fun loadInterAd(activity: Activity) {
        // The literal text "null" counts as a missing id, the same as the empty string.
        if (adId.isEmpty() || "null" == adId) {
            getLoaderListener()?.onAdLoadFail(-2, "广告为Id为空")
            setLoading(false)
            return
        }
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setOrientation(TTAdConstant.VERTICAL)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(false) //激励/全屏广告，设置是否有静音按钮
                    .setVolume(0.5f) //广告初始音量
                    .setBidNotify(true) //是否开启自动bidding
                    .setExtraObject(
                        "gdt",
                        "gdt custom data"
                    ) // 广点通自定义数据
                    .build()
            )
            .setUserID(JlApp.mApp.userId) //用户id
            .build()

        //请求广告
        val mTTAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        // A fresh listener is created for each request, so its latch starts cleared on every load.
        mTTAdNative.loadFullScreenVideoAd(adSlot, createLoadListener())
    }

    private fun createLoadListener(): TTAdNative.FullScreenVideoAdListener {
        return object : TTAdNative.FullScreenVideoAdListener {
            /**
             * Latch shared by the load and cached callbacks: both can arrive for one ad, and only
             * the first one reaches onAdLoadSuccess.
             */
            private var isCallbackOver = false
            /**
             * Errors bypass the latch, so a failure is still forwarded after a success was
             * reported; a null message becomes an empty string.
             */
            override fun onError(code: Int, message: String?) {
                setLoading(false)
                logd("onError $code $message")
                getLoaderListener()?.onAdLoadFail(code, message ?: "")
            }

            /**
             * Success is reported as soon as the ad loads, before its video is cached; a later
             * cached callback then finds the latch set.
             */
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                setLoading(false)
                logd("onFullScreenVideoAdLoad $ad")
                if (!isCallbackOver) {
                    isCallbackOver = true
                    getLoaderListener()?.onAdLoadSuccess(ad)
                }
            }

            /**
             * The ad-less cached callback only logs; it leaves the loading flag and listener
             * alone.
             */
            override fun onFullScreenVideoCached() {
                logd("onFullScreenVideoCached 1")
            }

            /**
             * Reports success only when onFullScreenVideoAdLoad has not already done so.
             */
            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                logd("onFullScreenVideoCached 2 $ad")
                setLoading(false)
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
