/*
 * Tracks the app's activities through one set of lifecycle callbacks registered on the App. Every
 * created activity is pushed onto the shared ActivityUtils stack and popped when destroyed, and a
 * start/stop counter decides when the app moves between foreground and background. On each return
 * to the foreground, showSplash compares the start and leave timestamps to decide whether to
 * launch HomeSplashActivity. Reward and download screens from the ad SDKs are recognised by type:
 * they skip the touch hook, and when resumed they are passed to addViewToContent if
 * ExbMixAdPresenter.currentAdType is 3. Nothing here runs until registerActivity is called.
 */
package com.gallalor.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

import com.baidu.mobads.sdk.api.MobRewardVideoActivity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity
import com.gallalor.splash.activity.HomeSplashActivity
import com.garrilix.ad.msdk.presenter.mix.ExbMixAdPresenter
import com.garrilix.common.app.ActivityUtils
import com.garrilix.common.model.AppConfigModel
import com.garrilix.mvvm.base.BaseDbActivity
import com.garrilix.mvvm.base.BaseNoDbActivity
import com.kwad.sdk.api.proxy.app.FeedDownloadActivity
import com.kwad.sdk.api.proxy.app.KsRewardVideoActivity
import com.qq.e.ads.PortraitADActivity
import com.qq.e.ads.RewardvideoPortraitADActivity

import kotlinx.coroutines.MainScope

class ExbActivityWatcher(private val app: App) {
    private val TAG = ExbActivityWatcher::class.java.simpleName

    private val mainScope = MainScope()
    /**
     * Counts activities between onActivityStarted and onActivityStopped. A change from 0 to 1
     * marks entering the foreground, and a change from 1 to 0 marks leaving it.
     */
    private var mActivityCount = 0
    private var mStartAppTime: Long = 0
    /**
     * Both are epoch milliseconds. mLeaveAppTime stays 0 until the first return to the foreground,
     * and showSplash reads 0 as a first launch.
     */
    private var mLeaveAppTime: Long = 0

    fun registerActivity() {
        val start = System.currentTimeMillis()
        // Lifecycle callbacks are delivered on the main thread, so the counter and timestamps are
        // updated without locking.
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.d(TAG, "onActivityCreated  activity = $activity")
                // Every activity is pushed here, including ad SDK screens. onActivityDestroyed
                // pops the same instance.
                ActivityUtils.getInstance().pushActivity(activity)
                if (!isRewardAdActivity(activity)) {
                    hookActivityTap(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                Log.d(TAG, "onActivityStarted  activity = $activity")
                mActivityCount++
                if (mActivityCount == 1) {
                    ActivityUtils.isFrontApp = true
                    // Set before showSplash runs, because showSplash reads it as the return time.
                    mStartAppTime = System.currentTimeMillis()
                    if (showSplash()) {
                        Log.d(TAG, " 从后台到前台  HomeSplashActivity ")
                        // The splash is started from the activity that just became visible, so it
                        // opens on top of that activity.
                        activity.startActivity(Intent(activity, HomeSplashActivity::class.java))
                    }
                    Log.d(TAG, " 从后台到前台  ")

                }
                Log.d(TAG, " onActivityStarted  mActivityCount = $mActivityCount")
            }

            override fun onActivityResumed(activity: Activity) {
                Log.d(TAG, " onActivityResumed  activity = $activity")
                if (isRewardAdActivity(activity)) {
                    if (ExbMixAdPresenter.currentAdType == 3) {
                        addViewToContent(activity)
                    }
                }

            }

            override fun onActivityPaused(activity: Activity) {
                Log.d(TAG, "onActivityPaused  activity = $activity")
            }

            override fun onActivityStopped(activity: Activity) {
                Log.d(TAG, "onActivityStopped  activity = $activity")
                mActivityCount--
                if (mActivityCount == 0) {
                    //应用程序退到后台
                    mLeaveAppTime = System.currentTimeMillis()
                    Log.d(TAG, " 前台回到了后台 ")
                    // Cleared here and set in onActivityStarted, so ActivityUtils.isFrontApp
                    // follows the counter.
                    ActivityUtils.isFrontApp = false
                }
                Log.d(TAG, " onActivityStopped  mActivityCount = $mActivityCount")

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                Log.d(TAG, " onActivitySaveInstanceState  mActivityCount = $mActivityCount  $activity")
            }

            override fun onActivityDestroyed(activity: Activity) {
                Log.d(TAG, "onActivityDestroyed  activity = $activity")
                ActivityUtils.getInstance().popActivity(activity)
                // Once the last tracked activity is destroyed, the config's new flag is reset to
                // false.
                if (ActivityUtils.getInstance().isActivityStackEmpty) {
                    AppConfigModel.mAppConfigBean.setNewConfig(false)
                }
            }
        })
        Log.e(TAG, "registerActivity init time  = ${System.currentTimeMillis() - start}")
    }

    private fun isRewardAdActivity(activity: Activity) =
        activity is Stub_Standard_Portrait_Activity ||
                activity is PortraitADActivity ||
                activity is KsRewardVideoActivity ||
                activity is RewardvideoPortraitADActivity ||
                activity is FeedDownloadActivity ||
                activity is MobRewardVideoActivity

    // Splash is shown again only after the app stayed in the background for more than 30 minutes
    private fun showSplash(): Boolean {
        // Example: a leave at 1,000,000 and a return at 2,900,000 give 1,900,000 ms.
        var splashTime = mStartAppTime - mLeaveAppTime
        if (mLeaveAppTime == 0L) {
            splashTime = 0
        }
        // A pending disable request suppresses exactly one splash and is consumed here.
        if (app.isDisableSplash()) {
            splashTime = 0
            app.setDisableSplash(false)
        }
        // The start time is copied into the leave time, so the leave time is no longer 0 after the
        // first return. The next onActivityStopped replaces it with the real leave time.
        mLeaveAppTime = mStartAppTime
        Log.d(TAG, "showSplash time = $splashTime")
        // 30 * 60 * 1000 is 1,800,000 ms, so the 1,900,000 ms example returns true, while a gap of
        // exactly 1,800,000 ms returns false.
        return splashTime > 30 * 60 * 1000
    }

    private fun addViewToContent(activity: Activity?) {
        activity ?: return
        val window = activity.window ?: return
        val decorView = window.decorView ?: return
        // The post runs the lookup after the activity's views are attached. Any exception is
        // printed and not rethrown.
        decorView.post {
            try {
                val content = activity.findViewById<FrameLayout>(android.R.id.content)

                Log.d("RewardVideoPresenter", "Add View ")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun hookActivityTap(activity: Activity?) {
        activity ?: return
        // Only the app's own base activity types expose setTouchEventListener, so all other
        // activities are left untouched.
        if (activity !is BaseDbActivity<*, *> &&
            activity !is BaseNoDbActivity<*>
        ) {
            return
        }
        val detector = GestureDetector(activity,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return super.onSingleTapUp(e)
                }
            })
        // Each non-null touch event is fed to the detector, and any Throwable it throws is
        // swallowed. The listener returns false in every case.
        val listener: (ev: MotionEvent?) -> Boolean =
            { ev: MotionEvent? ->
                try {
                    ev?.let { detector.onTouchEvent(it) }
                } catch (e: Throwable) {
                }
                false
            }
        // Each branch smart-casts the activity, so setTouchEventListener resolves on that base
        // type.
        when (activity) {
            is BaseDbActivity<*, *> -> {
                activity.setTouchEventListener(listener)
            }
            is BaseNoDbActivity<*> -> {
                activity.setTouchEventListener(listener)
            }
        }
    }

}
