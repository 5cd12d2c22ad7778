/*
 * Shows one splash ad full screen from a SplashAdShower handed over by startActivity.
 * startActivity parks the shower and its module type in static maps under a random int key and
 * puts only the key in the extras, and onCreate takes them out again. onCreate wraps the shower's
 * listener so that closing or failing the ad also finishes the screen. A coroutine forces a close
 * if no ad has shown within 20 seconds.
 */
package com.garrilix.ad.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.garrilix.ad.msdk.R
import com.garrilix.ad.msdk.presenter.shower.BaseAdShower
import com.garrilix.ad.msdk.presenter.shower.SplashAdShower
import com.garrilix.common.app.JlApp
import com.garrilix.common.base.BaseFragmentActivity
import java.lang.ref.WeakReference
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MSdkSplashActivity : BaseFragmentActivity() {

    private var mSplashContainer: FrameLayout? = null
    private var mSkipTv: TextView? = null
    /**
     * Set by the wrapped onAdShow; the timeout coroutine reads it.
     */
    private var adShown = false

    companion object {

        private const val CALLBACK_CODE = "CALLBACK_CODE"

        private val random = Random(System.currentTimeMillis())
        private val splashAdShowerMap = HashMap<Int, SplashAdShower>()
        private val adModuleTypeMap = HashMap<Int, String>()

        //region 提供启动方法
        fun startActivity(
            context: Context,
            shower: SplashAdShower,
            moduleType: String
        ) {
            val mIntent = Intent(context, MSdkSplashActivity::class.java)

            val key = random.nextInt()
            mIntent.putExtra(CALLBACK_CODE, key)
            splashAdShowerMap[key] = shower
            adModuleTypeMap[key] = moduleType

            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            if (context is Activity) {
                context.startActivity(mIntent)
            } else {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(mIntent)
            }
        }
        //endregion
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing 0, 0 suppresses the entry transition animation.
        overridePendingTransition(0, 0)

        //region 获取参数
        var splashAdShower: SplashAdShower? = null
        var adModuleType: String? = null
        try {
            val key = intent.getIntExtra(CALLBACK_CODE, -1)
            // remove returns each entry and clears it, so a second onCreate with the same intent,
            // such as after recreation, finds null and closes the screen; a missing extra gives
            // key -1.
            splashAdShower = splashAdShowerMap.remove(key)
            adModuleType = adModuleTypeMap.remove(key)

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        //endregion

        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.msdk_splash_activity)
        mSplashContainer = findViewById(R.id.ad_splash_content)
        mSkipTv = findViewById(R.id.skip_tv)

        if (JlApp.mApp.isCloseAllAd()) {
            closeAd()
            return
        }


        // A missing or unready shower ends the screen, and code -4 goes to the shower's own
        // listener because the wrapper is not installed yet.
        if (splashAdShower == null || !splashAdShower.isReady()) {
            closeAd()
            splashAdShower?.showerListener?.onAdShowFail(-4, "广告展示失败")
            return
        }

        // The shower holds the container only weakly, so it does not keep this activity's views
        // alive.
        splashAdShower.splashContainer = WeakReference(mSplashContainer)
        val proxyListener = splashAdShower.showerListener
        splashAdShower.showerListener = object : BaseAdShower.AdShowListener {
            override fun onAdShow() {
                adShown = true
                // Once the ad is shown, a tap on the content view closes the screen.
                findViewById<View>(android.R.id.content)?.setOnClickListener {
                    closeAd()
                }
                proxyListener?.onAdShow()
            }

            override fun onAdClose(isComplete: Boolean) {
                proxyListener?.onAdClose(isComplete)
                closeAd()
            }

            override fun onAdShowFail(code: Int, message: String) {
                proxyListener?.onAdShowFail(code, message)
                closeAd()
            }

        }

        splashAdShower.showAd(this, adModuleType ?: "")
        // 超时后强制关闭
        lifecycleScope.launch {
            // The 20 second timeout only acts on an ad that has not shown; a shown ad closes the
            // screen itself, even after the user has been away on its landing page.
            delay(20 * 1000)
            // lifecycleScope cancels this coroutine when the activity is destroyed, so an earlier
            // close also ends the timeout.
            if (adShown) return@launch
            try {
                closeAd()
                // showerListener is now the wrapper, so this forwards -3 to the original listener
                // and calls closeAd a second time, which the finishing check turns into a no-op.
                splashAdShower?.showerListener?.onAdShowFail(-3, "广告超时")
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
    }

    private fun closeAd() {
        // The guard makes repeated calls harmless, since the wrapper and the timeout can both call
        // closeAd after finish has already run.
        if (!this.isFinishing && !this.isDestroyed) {
            finish()
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
        }
    }

    /**
     * Makes the status bar transparent and the navigation bar fully transparent (alpha 00) with
     * dark icons.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .navigationBarDarkIcon(true)
            .navigationBarColor("#00ffffff")
            .navigationBarColorTransform("#00ffffff")
            .init()
    }
}
