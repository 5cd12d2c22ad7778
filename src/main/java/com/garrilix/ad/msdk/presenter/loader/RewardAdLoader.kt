/*
 * Loads a rewarded video ad through the TTAdSdk, using BaseAdLoader's loading flag and listener.
 * loadAd skips while a load is pending and fails with -1 when the SDK is not ready. loadRewardAd
 * fails with -2 on an empty or "null" id. Otherwise it builds a vertical slot with the user id,
 * per-network extra data, reward settings and bidding, and starts the request with a fresh
 * listener. That listener puts error, load and cached callbacks behind one latch, so each request
 * reports at most one outcome, and on load it also logs the best and multi-bidding eCPM values.
 */
package com.garrilix.ad.msdk.presenter.loader

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.garrilix.ad.util.toLogString
import com.garrilix.common.app.JlApp
import com.fenmevan.httplibrary.utils.LogUtil

class RewardAdLoader(val adId: String) : BaseAdLoader<TTRewardVideoAd>() {

    private val TAG = "Msdk_" + this.javaClass.simpleName

    override fun loadAd(activity: Activity) {
        // A call made while a request is pending returns without notifying the listener.
        if (isLoading()) return

        setLoading(true)
        if (TTAdSdk.isSdkReady()) {
            logd("广告sdk已初始化完成, 可以请求广告")
            loadRewardAd(activity)
        } else {
            setLoading(false)
            loge("广告sdk未初始化完成, 等待广告sdk初始化...")
            getLoaderListener()?.onAdLoadFail(-1, "广告sdk未初始化完成, 等待广告sdk初始化...")
        }
    }

    private fun loadRewardAd(activity: Activity) {
        // An id that is empty or the literal text "null" fails with -2, and the flag is cleared.
        if (adId.isEmpty() || "null" == adId) {
            getLoaderListener()?.onAdLoadFail(-2, "广告为Id为空")
            setLoading(false)
            return
        }
        // The gromoreExtra entry carries the ad id itself; the pangle, gdt and baidu entries are
        // fixed strings.
        val adSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setOrientation(TTAdConstant.VERTICAL) // 竖屏播放
            .setUserID(JlApp.mApp.userId) // 用户id
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setExtraObject(
                        "pangle",
                        "pangle media_extra"
                    ) //pangle自定义数据
                    .setExtraObject(
                        "gdt",
                        "gdt custom data"
                    ) //广点通自定义数据
                    .setExtraObject(
                        "baidu",
                        "baidu custom data"
                    ) //baidu自定义数据
                    .setExtraObject("gromoreExtra", adId)
                    .setMuted(false) //激励/全屏广告，设置是否有静音按钮
                    .setVolume(0F) //广告初始音量
                    .setRewardName("金币") //奖励名称
                    .setRewardAmount(3) //奖励数量
                    .setBidNotify(true) //是否开启自动bidding
                    .setUseSurfaceView(false) //不使用SurfaceView渲染
                    .build()
            )
            .build()
        // Each request gets its own native loader and listener, so the latch never carries over
        // between loads.
        val adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity)
        adNativeLoader.loadRewardVideoAd(adSlot, createLoadListener())
    }

    private fun createLoadListener(): TTAdNative.RewardVideoAdListener {
        return object : TTAdNative.RewardVideoAdListener {
            /**
             * This latch also guards onError, so an error after a success, or a success after an
             * error, is not forwarded; only the first outcome reaches the listener.
             */
            private var isCallbackOver = false
            override fun onError(code: Int, message: String) {
                setLoading(false)
                logd("onError $code $message")
                if (!isCallbackOver) {
                    isCallbackOver = true
                    getLoaderListener()?.onAdLoadFail(code, message)
                }
            }

            /**
             * Success is reported on load, before the video is cached, so onRewardVideoCached(ad)
             * later finds the latch set.
             */
            override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd?) {
                setLoading(false)
                logd("onRewardVideoAdLoad $ttRewardVideoAd")
                if (!isCallbackOver) {
                    isCallbackOver = true
                    getLoaderListener()?.onAdLoadSuccess(ttRewardVideoAd)
                }
                // The eCPM logging runs for any non-null ad, whether or not the listener was just
                // notified.
                if (ttRewardVideoAd != null) {
                    loge("bestEcpm : " + ttRewardVideoAd.mediationManager?.bestEcpm.toLogString())
                    val lists = ttRewardVideoAd.mediationManager.multiBiddingEcpm
                    // A null multi-bidding list just ends the logging after the best eCPM line.
                    if (lists != null) {
                        for (info in lists) {
                            loge("多阶+client相关信息 " + info.toLogString())
                        }
                    }
                }
            }

            /**
             * The ad-less cached callback only logs; the flag and listener are untouched.
             */
            override fun onRewardVideoCached() {
                logd("onRewardVideoCached ")
            }

            /**
             * Reports success only if neither onError nor onRewardVideoAdLoad got there first.
             */
            override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd) {
                setLoading(false)
                logd("onRewardVideoCached $ttRewardVideoAd")
                if (!isCallbackOver) {
                    isCallbackOver = true
                    getLoaderListener()?.onAdLoadSuccess(ttRewardVideoAd)
                }
            }
        }
    }

    private fun logd(msg: String) {
        LogUtil.d(TAG, "adId=$adId $msg")
    }

    /**
     * Also used for the eCPM lines above, so those appear at error level.
     */
    private fun loge(msg: String) {
        LogUtil.e(TAG, "adId=$adId $msg")
    }
}
