/*
 * Shows one mediated reward video ad in the given activity. showAd rejects an ad that is not ready
 * with -1, turns off the splash, and installs the interaction listener before asking the SDK to
 * show the ad. The listener records the first show, reports clicks, and remembers whether a valid
 * reward arrived. On close it tells the shower listener once and frees the ad.
 */
package com.garrilix.ad.msdk.presenter.shower

import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.garrilix.ad.msdk.presenter.AdReportWrapper
import com.garrilix.common.app.JlApp
import com.fenmevan.httplibrary.utils.LogUtil

/**
 * Wraps one TTRewardVideoAd, shown in the SDK's own screen; its close counts as completed
 * only after the reward has arrived, otherwise as skipped.
 */
class RewardAdShower(val ad: TTRewardVideoAd?) : BaseAdShower() {
    private val TAG = "Msdk_" + javaClass.simpleName
    private val adReportWrapper: AdReportWrapper by lazy { AdReportWrapper() }
    private var showEcpm: String = "0.0"

    override fun isReady() = ad?.mediationManager?.isReady == true
    override fun getBestEcpm() = ad?.mediationManager?.bestEcpm?.ecpm?.toDoubleOrNull() ?: -1.0
    override fun getShowEcpm() = showEcpm

    override fun showAd(activity: Activity, moduleType: String, autoVisible: Boolean) {
        if (!isReady) {
            LogUtil.e(TAG, "showRewardAd 无效广告")
            showerListener?.onAdShowFail(-1, "无效广告")
            return
        }
        val rewardAd = ad!!
        // The ad screen may send the user out of the app; coming back must not open the splash.
        JlApp.mApp.disableSplash = true
        rewardAd.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            private var isCallShow = false
            private var isCallClose = false
            private var isRewarded = false

            override fun onAdShow() {
                // Only the first show event records the eCPM, reports the show and reaches the
                // listener.
                if (isCallShow) return
                isCallShow = true
                showEcpm = rewardAd.mediationManager?.showEcpm?.ecpm ?: "0.0"
                rewardAd.mediationManager?.showEcpm?.let { adReportWrapper.adReport(it, moduleType, "1") }
                showerListener?.onAdShow()
            }

            override fun onAdVideoBarClick() {
                // Every bar click is reported as type "2", a click.
                rewardAd.mediationManager?.showEcpm?.let { adReportWrapper.adReport(it, moduleType, "2") }
            }

            override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle) {
                // Once a valid reward arrives the flag stays true; a valid arrival followed by an
                // invalid one still leaves it true.
                isRewarded = isRewarded || isRewardValid
            }

            override fun onAdClose() {
                if (!isCallClose) {
                    isCallClose = true
                    // A close before any valid reward is passed on as not complete.
                    showerListener?.onAdClose(isRewarded)
                }
                // The ad is freed on each close event, after the listener has been told.
                destroyAd()
            }
        })
        rewardAd.showRewardVideoAd(activity)
    }

    override fun destroyAd() {
        // Exceptions thrown while freeing the ad are caught and dropped.
        runCatching { ad?.mediationManager?.destroy() }
    }
}
