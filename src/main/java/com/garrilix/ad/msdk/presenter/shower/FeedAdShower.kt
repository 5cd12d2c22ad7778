/*
 * Shows one mediated feed ad in a container that must be set with setFeedContainer before showAd.
 * showAd checks the container and readiness, installs a render listener and a dislike callback,
 * then starts rendering. The rendered view goes into the container, and the first show records and
 * reports the show eCPM. Clicks are reported through AdReportWrapper.
 */
package com.garrilix.ad.msdk.presenter.shower

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.garrilix.ad.msdk.presenter.AdReportWrapper
import com.fenmevan.httplibrary.utils.LogUtil
import me.hgj.jetpackmvvm.ext.view.visible

/**
 * Wraps one TTFeedAd, rendered into the feed container; closing it (the dislike choice) empties the
 * container and counts as a completed show.
 */
class FeedAdShower(val ad: TTFeedAd?) : BaseAdShower() {
    private val TAG = "Msdk_" + javaClass.simpleName
    private var feedContainer: ViewGroup? = null
    /**
     * This is only logged; it stays -1 until setSmallType is called.
     */
    private var smallType: Int = -1
    private val adReportWrapper: AdReportWrapper by lazy { AdReportWrapper() }
    private var moduleType: String = ""
    /**
     * This stays "0.0" until the first onAdShow.
     */
    private var showEcpm: String = "0.0"

    fun setFeedContainer(container: ViewGroup?) {
        feedContainer = container
    }

    fun setSmallType(type: Int) {
        smallType = type
    }

    override fun isReady() = ad?.mediationManager?.isReady == true
    /**
     * The SDK gives eCPM as text: "12.5" becomes 12.5, while a missing or non-numeric value
     * becomes -1.0.
     */
    override fun getBestEcpm() = ad?.mediationManager?.bestEcpm?.ecpm?.toDoubleOrNull() ?: -1.0
    override fun getShowEcpm() = showEcpm

    override fun showAd(activity: Activity, moduleType: String, autoVisible: Boolean) {
        val container = feedContainer
        // Without a container there is nowhere to put the rendered view, so the show fails with -5
        // before the ad is touched.
        if (container == null) {
            showerListener?.onAdShowFail(-5, "没有设置广告容器")
            return
        }
        if (!isReady) {
            LogUtil.e(TAG, "showFeedAd 无效广告")
            showerListener?.onAdShowFail(-1, "无效广告")
            return
        }
        LogUtil.d(TAG, "showFeedAd smallType=$smallType")
        this.moduleType = moduleType
        // isReady was true, so ad is not null here.
        val feedAd = ad!!
        feedAd.setExpressRenderListener(object : MediationExpressRenderListener {
            private var isCallShow = false

            override fun onRenderSuccess(view: View, width: Float, height: Float, isExpress: Boolean) {
                (view.parent as? ViewGroup)?.removeView(view)
                // The view is detached from any earlier parent, then replaces whatever the
                // container held before.
                container.removeAllViews()
                container.addView(view)
                // When autoVisible is false, the caller decides when the container becomes
                // visible.
                if (autoVisible) container.visible()
            }

            override fun onAdClick() {
                feedAd.mediationManager?.showEcpm?.let { adReportWrapper.adReport(it, moduleType, "2") }
            }

            override fun onAdShow() {
                // Only the first show event records showEcpm, reports the show and tells the
                // shower listener.
                if (isCallShow) return
                isCallShow = true
                showEcpm = feedAd.mediationManager?.showEcpm?.ecpm ?: "0.0"
                feedAd.mediationManager?.showEcpm?.let { adReportWrapper.adReport(it, moduleType, "1") }
                showerListener?.onAdShow()
            }
        })
        feedAd.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            private var isCallClose = false

            override fun onSelected(position: Int, value: String, enforce: Boolean) {
                // The container is emptied on every choice, but the listener hears of the close
                // only once.
                container.removeAllViews()
                if (!isCallClose) {
                    isCallClose = true
                    showerListener?.onAdClose(true)
                }
                destroyAd()
            }
        })
        feedAd.render()
    }

    override fun destroyAd() {
        // Any exception thrown while freeing the ad is caught and dropped.
        runCatching { ad?.mediationManager?.destroy() }
    }
}
