/*
 * Shows one mediated full-screen video ad in the given activity. showAd rejects an ad that is not
 * ready with -1, turns off the splash, and installs the interaction listener before asking the SDK
 * to show the ad. The listener records the first show, reports clicks, and on close tells the
 * shower listener once and frees the ad.
 */
package com.garrilix.ad.msdk.presenter.shower

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.garrilix.ad.msdk.presenter.AdReportWrapper
import com.garrilix.common.app.JlApp
import com.fenmevan.httplibrary.utils.LogUtil

/**
 * Wraps one TTFullScreenVideoAd, shown in the SDK's own screen; its close counts as completed.
 */
class InterFullAdShower(val ad: TTFullScreenVideoAd?) : BaseAdShower() {
    private val TAG = "Msdk_" + javaClass.simpleName
    private val adReportWrapper: AdReportWrapper by lazy { AdReportWrapper() }
    private var showEcpm: String = "0.0"

    override fun isReady() = ad?.mediationManager?.isReady == true
    override fun getBestEcpm() = ad?.mediationManager?.bestEcpm?.ecpm?.toDoubleOrNull() ?: -1.0
    override fun getShowEcpm() = showEcpm

    override fun showAd(activity: Activity, moduleType: String, autoVisible: Boolean) {
        if (!isReady) {
            LogUtil.e(TAG, "showInterFullAd 无效广告")
            showerListener?.onAdShowFail(-1, "无效广告")
            return
        }
        val fullAd = ad!!
        // The ad screen may send the user out of the app; coming back must not open the splash.
        JlApp.mApp.disableSplash = true
        fullAd.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            private var isCallShow = false
            private var isCallClose = false

            override fun onAdShow() {
                // Repeated show events are ignored, so the show is reported and counted once.
                if (isCallShow) return
                isCallShow = true
                // Falls back to "0.0" when the SDK gives no show eCPM.
                showEcpm = fullAd.mediationManager?.showEcpm?.ecpm ?: "0.0"
                fullAd.mediationManager?.showEcpm?.let { adReportWrapper.adReport(it, moduleType, "1") }
                showerListener?.onAdShow()
            }

            override fun onAdVideoBarClick() {
                // Every bar click is reported with no guard, so repeated clicks each count.
                fullAd.mediationManager?.showEcpm?.let { adReportWrapper.adReport(it, moduleType, "2") }
            }

            override fun onAdClose() {
                if (!isCallClose) {
                    isCallClose = true
                    showerListener?.onAdClose(true)
                }
                // The ad is freed on every close event, after the listener has been told.
                destroyAd()
            }
        })
        fullAd.showFullScreenVideoAd(activity)
    }

    override fun destroyAd() {
        // Exceptions thrown while freeing the ad are caught and dropped.
        runCatching { ad?.mediationManager?.destroy() }
    }
}
