/*
 * Requests one feed ad from the TTAdSdk, tracking progress with BaseAdLoader's loading flag and
 * reporting to its listener. loadAd starts nothing while a load is pending and fails with code -1
 * when the SDK is not ready. Otherwise loadListAd fails with -2 for an empty or "null" id, then
 * asks for one ad sized to the screen width. The SDK callbacks clear the flag and report either a
 * failure or the first returned ad.
 */
package com.garrilix.ad.msdk.presenter.loader

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.garrilix.ad.util.toLogString
import com.garrilix.common.utils.DeviceUtil
import com.fenmevan.httplibrary.utils.LogUtil

class FeedAdLoader(val adId: String) : BaseAdLoader<TTFeedAd>() {

    private val TAG = "Msdk_" + this.javaClass.simpleName

    override fun loadAd(activity: Activity) {
        // A call made while a request is pending returns silently, with no listener callback.
        if (isLoading()) return

        setLoading(true)
        if (TTAdSdk.isSdkReady()) {
            logd("广告sdk已初始化完成, 可以请求广告")
            loadListAd(activity)
        } else {
            setLoading(false)
            loge("广告sdk未初始化完成, 等待广告sdk初始化...")
            getLoaderListener()?.onAdLoadFail(-1, "广告sdk未初始化完成, 等待广告sdk初始化...")
        }
    }

    private fun loadListAd(activity: Activity) {
        // The literal text "null" is rejected along with the empty string, so an id produced by
        // converting a null to text also fails with -2.
        if (adId.isEmpty() || "null" == adId) {
            getLoaderListener()?.onAdLoadFail(-2, "广告为Id为空")
            setLoading(false)
            return
        }

        // The dp width is truncated for the slot and the accepted height is 0, e.g. a 392.7 dp
        // screen gives setImageAcceptedSize(392, 0).
        val adWidthDP = DeviceUtil.getPhoneWidthDp(activity).toFloat()
        val expressViewAcceptedHeight = 0f

        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(adId)
            .setImageAcceptedSize(adWidthDP.toInt(), expressViewAcceptedHeight.toInt())
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setBidNotify(true) // 是否开启自动bidding
                    .build()
            )
            .setAdCount(1) //请求1条广告
            .build()

        val feedAdNative: TTAdNative? = TTAdSdk.getAdManager().createAdNative(activity)
        feedAdNative?.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {

            override fun onError(code: Int, message: String) {
                setLoading(false)
                logd("onError: $code, $message")

                getLoaderListener()?.onAdLoadFail(code, message)

            }

            override fun onFeedAdLoad(ads: MutableList<TTFeedAd>) {
                setLoading(false)
                // An empty result list is reported as a failure with code -4, not as success.
                if (ads.isEmpty()) {
                    logd("onFeedAdLoad: ad is null!")
                    getLoaderListener()?.onAdLoadFail(-4, "广告内容为空")
                    return
                }
                logd("onFeedAdLoad: 缓存成功!")

                // The loop only logs each ad's best eCPM; the listener receives just the first ad.
                for (ad in ads) {
                    logd(" FeedAd: ${ad.mediationManager?.bestEcpm.toLogString()}")
                }
                getLoaderListener()?.onAdLoadSuccess(ads[0])

            }
        })
    }

    /**
     * Both log helpers prefix the message with adId under the class-derived TAG.
     */
    private fun logd(msg: String) {
        LogUtil.d(TAG, "adId=$adId $msg")
    }

    private fun loge(msg: String) {
        LogUtil.e(TAG, "adId=$adId $msg")
    }

}
