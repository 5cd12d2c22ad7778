/*
 * Shows a CSJ splash ad through its mediation manager, either in a container view held weakly or
 * by handing off to MSdkSplashActivity when no container is usable. showAd checks the container
 * and the ad's readiness, stores moduleType, attaches a listener built by
 * createAdInteractionListener and then calls showSplashView. The listener refreshes showEcpm,
 * reports shows and clicks through AdReportWrapper tagged with the stored moduleType, and forwards
 * show and close events once each to showerListener. splashContainer must be set before showAd for
 * the ad to be shown in place.
 */
package com.garrilix.ad.msdk.presenter.shower

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.garrilix.ad.activity.MSdkSplashActivity
import com.garrilix.ad.msdk.presenter.AdReportWrapper
import com.garrilix.ad.util.isInvalid
import com.garrilix.common.app.JlApp
import com.garrilix.mvvm.utils.data.MMKVUtils
import com.fenmevan.httplibrary.utils.LogUtil
import me.hgj.jetpackmvvm.ext.view.visible
import java.lang.ref.WeakReference

class SplashAdShower(val ad: CSJSplashAd?) : BaseAdShower() {
    private val TAG = "Msdk_" + javaClass.simpleName
    /**
     * Held weakly so the shower does not keep the view alive; when it is unset or cleared, showAd
     * takes the activity branch.
     */
    var splashContainer: WeakReference<ViewGroup>? = null
    private val adReportWrapper: AdReportWrapper by lazy { AdReportWrapper() }
    /**
     * Set in showAd before the listener is attached, so show and click reports carry the module of
     * the latest showAd call.
     */
    private var moduleType: String = ""
    /**
     * Stays "0.0" until the first onSplashAdShow callback.
     */
    private var showEcpm: String = "0.0"

    override fun isReady() = ad?.mediationManager?.isReady == true
    /**
     * Gives -1.0 when there is no ad, no best ecpm, or an ecpm string that does not parse, e.g.
     * "12.5" gives 12.5 and "abc" gives -1.0.
     */
    override fun getBestEcpm() = ad?.mediationManager?.bestEcpm?.ecpm?.toDoubleOrNull() ?: -1.0
    override fun getShowEcpm() = showEcpm

    override fun showAd(
        activity: Activity,
        moduleType: String,
        autoVisible: Boolean
    ) {
        val sc = splashContainer?.get()
        // Shows in place only when a container exists and isViewExposed returns false;
        // isViewExposed also returns false when the view's context never resolves to an Activity.
        if (sc != null && !isViewExposed(sc)) {
            activity.isInvalid()
            logd("showSplashAd isReady = ${ad?.mediationManager?.isReady}")
            // These global app flags are set before the readiness check, so they change even when
            // the ad then fails with code -1.
            JlApp.mApp.videoType = 0
            JlApp.mApp.disableSplash = true
            val isReady = ad?.mediationManager?.isReady == true
            if (isReady) {
                loge("showSplashAd 展示")
                // isReady is only true when ad is not null.
                val mCsjSplashAd = ad!!
                sc.visible()
                this.moduleType = moduleType
                // Each show gets a new listener with its own once-only flags.
                mCsjSplashAd.setSplashAdListener(createAdInteractionListener(mCsjSplashAd))
                mCsjSplashAd.showSplashView(sc)
            } else {
                loge("showSplashAd 无效广告")
                showerListener?.onAdShowFail(-1, "无效广告")
            }
        } else {
            // No usable container here: open the dedicated splash activity unless already inside it
            if (activity is MSdkSplashActivity) {
                // Already inside the splash activity with no container, so no new activity is
                // opened and failure code -5 is reported.
                showerListener?.onAdShowFail(-5, "没有设置广告容器")
            } else {
                // Hands this shower and moduleType to the splash activity.
                MSdkSplashActivity.startActivity(activity, this, moduleType)
            }
        }
    }

    override fun destroyAd() {
        // runCatching swallows any exception thrown by destroy.
        runCatching { ad?.mediationManager?.destroy() }
    }

    private fun createAdInteractionListener(mCsjSplashAd: CSJSplashAd): CSJSplashAd.SplashAdListener {
        return object : CSJSplashAd.SplashAdListener {
            /**
             * Kept per listener, so repeated SDK callbacks forward onAdShow and onAdClose at most
             * once.
             */
            private var isCallClose = false
            private var isCallShow = false

            override fun onSplashAdShow(csjSplashAd: CSJSplashAd?) {
                logd("onSplashAdShow $csjSplashAd")
                // Refreshed on every show callback, before the listener reads it. Falls back to
                // "0.0" when the SDK gives no ecpm.
                showEcpm = csjSplashAd?.mediationManager?.showEcpm?.ecpm ?: "0.0"
                if (!isCallShow) {
                    isCallShow = true
                    reportShow(csjSplashAd)
                    showerListener?.onAdShow()
                }
            }

            override fun onSplashAdClick(csjSplashAd: CSJSplashAd?) {
                logd("onSplashAdClick $csjSplashAd")
                // Increments a persisted click counter on every click callback, starting from 0
                // when the key is absent.
                MMKVUtils.put("KEY_SPLASH_CLICK_TIMES",MMKVUtils.getInt("KEY_SPLASH_CLICK_TIMES",0) +1)
                reportClick(csjSplashAd)
            }

            override fun onSplashAdClose(csjSplashAd: CSJSplashAd?, closeType: Int) {
                logd("onSplashAdClose $csjSplashAd")
                if (!isCallClose) {
                    isCallClose = true
                    showerListener?.onAdClose(true)
                }

                // Runs on every close callback, including repeated ones; failures are ignored.
                runCatching { mCsjSplashAd.mediationManager.destroy() }
            }
        }
    }

    private fun reportShow(csjSplashAd: CSJSplashAd?) {
        // Skips the report when the SDK gives no show ecpm; "1" marks a show here and "2" marks a
        // click in reportClick.
        csjSplashAd?.mediationManager?.showEcpm?.apply {
            adReportWrapper.adReport(this, moduleType, "1")
        }
    }

    private fun reportClick(csjSplashAd: CSJSplashAd?) {
        csjSplashAd?.mediationManager?.showEcpm?.apply {
            adReportWrapper.adReport(this, moduleType, "2")
        }
    }


    private fun logd(msg: String) {
        LogUtil.d(TAG, msg)
    }

    private fun loge(msg: String) {
        LogUtil.e(TAG, msg)
    }

    private fun isViewExposed(view: View?): Boolean {
        if (view == null) return false
        // When the view's context is an Activity, the result is that activity's isInvalid().
        if (view.context is Activity) return (view.context as Activity).isInvalid()
        try {
            var context = view.context
            // Unwrap ContextWrappers until the hosting Activity is reached
            while (context is ContextWrapper && context !is Activity && context.baseContext != null && context.baseContext != context) {
                context = context.baseContext
            }
            return if (context is Activity) context.isInvalid() else false
        } catch (t: Throwable) {
            // Any error while unwrapping counts as not exposed, so showAd goes on to display the
            // ad.
            return false
        }
    }
}
