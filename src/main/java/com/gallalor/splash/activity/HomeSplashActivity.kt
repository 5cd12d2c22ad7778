/*
 * Runs the launch screen. On a first run (guide flag still true) it goes straight to the agreement
 * screen. Otherwise it shows a splash fragment with a timed progress bar, waits for the app config
 * LiveData, and then, once the ad SDK reports it is initialised, loads a splash ad into
 * mSplashContainer. Config results go through onSuccess or onFail, and ad events come back through
 * onSplashSuccess and onAdDismiss. Both paths end in startHomeActivity and toNextActivity, which
 * replace to the web home fragment and finish. isLoadSplash, isCancelAccount and mCount are the
 * shared state that gates these steps.
 */
package com.gallalor.splash.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.gallalor.pluginhost.impl.PluginManager
import com.gallalor.splash.R
import com.gallalor.splash.fragment.NewFeedSplashFragment
import com.gallalor.splash.fragment.ToolErrorFragment
import com.gallalor.splash.fragment.WebHomeFragment
import com.gallalor.splash.utils.ProgressHandler
import com.gallalor.splash.utils.WaitAdHandler
import com.gallalor.splash.viewmodel.HomeSplashViewModel
import com.gyf.immersionbar.ImmersionBar
import com.garrilix.ad.ExbAdControl
import com.garrilix.ad.msdk.MSdkModule
import com.garrilix.ad.msdk.presenter.IBestAdCallback
import com.garrilix.ad.msdk.presenter.SplashAdPresenter
import com.garrilix.ad.msdk.presenter.mix.ExbMixAdPresenter
import com.garrilix.common.ad.base.BaseSplashPresenter
import com.garrilix.common.app.ActivityUtils
import com.garrilix.common.app.AppInitModel
import com.garrilix.common.app.JlApp
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.listener.HomeSplashListener
import com.garrilix.common.model.AppConfigModel
import com.garrilix.common.thread.NExecutor
import com.garrilix.common.thread.NTask
import com.garrilix.common.tool.base.ISplashFragment
import com.garrilix.common.uid.UidUtil
import com.garrilix.common.umeng.UmengUtil
import com.garrilix.common.utils.ApkUtils
import com.garrilix.common.utils.AppConfigCacheManager
import com.garrilix.common.utils.ToastUtils
import com.garrilix.mvvm.base.BaseNoDbActivity
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.mvvm.utils.data.MMKVUtils
import com.fenmevan.httplibrary.utils.LogUtil
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.ext.view.visible

/**
 * 功能：App的启动页Activity，此Activity用来显示开屏图片以及广告
 */
class HomeSplashActivity : BaseNoDbActivity<HomeSplashViewModel>(), HomeSplashListener {

    @JvmField
    var isCancelAccount = false

    /**
     * The theme, the no-title feature and the fullscreen flags are applied before super.onCreate,
     * because window features must be requested before any content is added to the window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_StartApp)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        try {
            // Any throwable from cancelling the pending ad wait is swallowed so that it cannot
            // abort the launch.
            WaitAdHandler.cancel()
        }catch (throwable: Throwable){
        }
    }

    private val TAG = "JLHomeSplashPresenter"

    override fun layoutId(): Int = R.layout.home_splash_activity

    /**
     * Stays null unless the splash fragment implements ISplashFragment, so every use of it is a
     * null-safe call.
     */
    private var splashFragment: ISplashFragment? = null

    /**
     * Becomes true once loadSplashAd passes its disabled-splash check. onSuccess and onFail skip
     * loadSplashAd while it is true, and the progress over-callback navigates only when it is
     * true.
     */
    private var isLoadSplash = false

    /**
     * Created lazily on first use in initProgressHandler, so it is never built on the first-run
     * path.
     */
    private val progressHandler by lazy { ProgressHandler(this) }

    var mSplashContainer: FrameLayout? = null
    var mSplashMask: Group? = null
    var mUidTv: TextView? = null

    /**
     * 配置请求失败次数
     */
    private var mCount = 0

    private var mSkipTv: TextView? = null

    /**
     * Read from KEY_SHOW_GUIDE with a default of true, so a fresh install counts as a first run.
     */
    private var showGuide = false

    override fun initView(savedInstanceState: Bundle?) {
        initImmersionBar()
        mSplashContainer = findViewById(R.id.ad_splash_content)
        mSplashMask = findViewById(R.id.group_splash_mask)
        mSkipTv = findViewById(R.id.skip_tv)
        mUidTv = findViewById(R.id.uid_tv)
        showGuide = MMKVUtils.getBool("KEY_SHOW_GUIDE", true)
        mCount = 0

        // The first-run path skips the fragment, the progress bar and the config request.
        // startHomeActivity re-reads the same flag and opens AgreementActivity.
        if (showGuide) {
            startHomeActivity()
        } else {
            try {
                // Fragment creation and the name and icon setup are wrapped together, so a failure
                // there leaves splashFragment possibly null but still lets the config request
                // below run.
                val splashF = NewFeedSplashFragment()
                if (splashF is ISplashFragment) {
                    splashFragment = splashF
                }
                replaceFragment(
                    splashF,
                    R.id.splash_content
                )

                splashFragment?.setAppName(ApkUtils.obtainAppName(JlApp.mApp))
                val appIcon: Drawable? = ApkUtils.obtainAppIcon(JlApp.mApp)
                if (appIcon != null) {
                    splashFragment?.setAppIcon(appIcon)
                }
            }catch (throwable: Throwable){
            }

            UmengUtil.getInstance()
                .reportToUmengByType(JlApp.mApp.applicationContext, "count_splash")

            // The progress bar starts before the config is requested, so it animates while
            // waiting.
            initProgressHandler()

            requestAppConfig()
        }
    }

    /**
     * If the LiveData already holds a new config, the ad loads at once. Otherwise a one-shot
     * observer is registered before afterAgreePolicyInit is called. onFail calls this method again
     * for retries, adding a fresh observer each time.
     */
    private fun requestAppConfig() {
        val value = AppInitModel.appConfigLiveData.value
        if (value?.first?.isNewConfig == true) {
            loadSplashAd()
        } else {
            AppInitModel.appConfigLiveData.observe(
                this,
                object : Observer<Triple<AppConfigBean?, Int, String?>?> {
                    // In the Triple, first is the config bean, second a code and third a message.
                    // A null Triple makes it!! throw inside the else branch, so the catch reports
                    // code -1, which falls into onFail's retry branch.
                    override fun onChanged(it: Triple<AppConfigBean?, Int, String?>?) {
                        try {
                            // The observer is removed before handling, so a retry from onFail
                            // registers a new observer instead of this one firing again.
                            AppInitModel.appConfigLiveData.removeObserver(this)
                        } catch (throwable: Throwable) {
                        }

                        if (isDestroy()) {
                            return
                        }
                        try {
                            if (it?.first != null) {
                                onSuccess(it!!.second, it.third)
                            } else {
                                onFail(it!!.second, it.third)
                            }
                        } catch (throwable: Throwable) {
                            onFail(-1, "appConfigBean is null")
                        }
                    }

                })
            JlApp.mApp.afterAgreePolicyInit()
        }
    }

    /**
     * The handler is fed a range of 0..99, a 5000 ms delay time and a 100 ms interval. When the
     * timer ends before loadSplashAd has run, the over-callback does nothing and the screen waits
     * for config.
     */
    private fun initProgressHandler() {
        progressHandler.setRange(0..99)
        progressHandler.setDelayTime(5000L)
        progressHandler.setIntervalTime(100L)
        progressHandler.setUpdateCallback {
            LogUtil.e(TAG, "progress update $it%")
            // Updates from this callback stay at or below 99. Only hideProgressView and
            // toNextActivity write 100.
            splashFragment?.setDescText("正在加载精彩内容…${it}%")
            splashFragment?.setProgress(it)
        }
        progressHandler.setOverCallback {
            LogUtil.e(TAG, "progress over $isLoadSplash")
            if (isLoadSplash) {
                hideProgressView()
                startHomeActivity()
            }
        }
        progressHandler.start()
    }

    /**
     * kp_wait_time is read as whole seconds. For example, "5" gives 5000 ms, a missing or
     * non-numeric value gives 3000 ms, and "-2" is clamped to 0 ms.
     */
    private fun resetProgressHandlerTime() {
        val appConf = AppConfigModel.mAppConfigBean.appConf
        val max = Math.max(appConf.kp_wait_time?.toIntOrNull() ?: 3, 0)
        LogUtil.e(
            TAG, "progress reset ${appConf.kp_wait_time?.toIntOrNull()} ${
                progressHandler.getDelayTime()
            }|${progressHandler.getIntervalTime()}"
        )
        progressHandler.resetDelayTime(max * 1000L)
    }

    /**
     * 加载开屏广告，开屏被禁用时直接跳转
     */
    private fun loadSplashAd() {
        // The ad is skipped only when KEY_TO_MAIN_ACTIVITY is 0 (default 1) and the app has splash
        // disabled. A root activity navigates forward, while one above other activities just
        // finishes back to them.
        if ((MMKVUtils.getInt("KEY_TO_MAIN_ACTIVITY", 1) == 0) && JlApp.mApp.isDisableSplash()) {
            if (isTaskRoot) {
                startHomeActivity()
            } else {
                finish()
            }
            return
        }
        // This is set before any SDK wait, so config callbacks that arrive in the meantime do not
        // start a second load.
        isLoadSplash = true
        val splashAdAction = {
            JlApp.mApp.setDisableSplash(true)
            val listener = object : IBestAdCallback {
                // isCallShow limits onSplashSuccess to one call, and isCallClose limits
                // onAdDismiss to one call.
                var isCallShow: Boolean = false
                var isCallClose: Boolean = false
                override fun show(adType: Int, ecpm: String?) {
                    if (isDestroy()) {
                        return
                    }
                    // The mask becomes visible on every show call, even repeated ones; only the
                    // success handling is one-time.
                    mSplashMask?.visible()
                    if (!isCallShow) {
                        isCallShow = true
                        onSplashSuccess()
                    }
                }

                // failed, success and skip share isCallClose, so whichever arrives first triggers
                // the dismiss and navigation.
                override fun failed(adType: Int) {
                    if (!isCallClose) {
                        isCallClose = true
                        onAdDismiss()
                    }
                }

                override fun success(adType: Int, ecpm: String?) {
                    if (!isCallClose) {
                        isCallClose = true
                        onAdDismiss()
                    }
                }

                override fun skip(adType: Int) {
                    if (!isCallClose) {
                        isCallClose = true
                        onAdDismiss()
                    }
                }
            }
            SplashAdPresenter.cacheAd(this)
            if (SplashAdPresenter.hasCache(this)) {
                // A cached ad, or a first ad already shown, is displayed at once. Otherwise the
                // show is deferred through WaitAdHandler with the presenter below.
                ExbAdControl.showAd("is_kp_2_ad", this, listener, mSplashContainer)
            } else if(WaitAdHandler.isShowedFirstAd()){
                ExbAdControl.showAd("is_kp_2_ad", this, listener, mSplashContainer)
            }else {
                WaitAdHandler.watchAd(object: BaseSplashPresenter(){

                    override fun loadAndShowSplash() {
                        //当前页面已销毁时，在栈顶Activity上展示
                        if (isDestroy()) {
                            // The ad is shown on the top activity, but it still targets this
                            // activity's mSplashContainer.
                            val top =
                                ActivityUtils.getInstance().topActivity
                            ExbAdControl.showAd(
                                "is_kp_2_ad",
                                top,
                                listener,
                                mSplashContainer
                            )
                        } else {
                            ExbAdControl.showAd(
                                "is_kp_2_ad",
                                this@HomeSplashActivity,
                                listener,
                                mSplashContainer
                            )
                        }
                    }

                    override fun loadSplash(activity: Activity?) {
                        if(activity != null) {
                            // The boolean from hasCache is discarded; only the call itself is
                            // made.
                            SplashAdPresenter.hasCache(activity)
                        }
                    }

                    override fun hasCacheAd(activity: Activity?): Boolean {
                        // Reports no cached ad whenever the app is not in the foreground, whatever
                        // the cache holds.
                        if (!ActivityUtils.isFrontApp) {
                            return false
                        }
                        return SplashAdPresenter.hasCache(ActivityUtils.getInstance().topActivity)
                    }

                })
            }
            UmengUtil.getInstance()
                .reportToUmengByType(
                    JlApp.mApp.applicationContext,
                    "count_splash_load"
                )
        }
        // If the SDK init LiveData is already true, the action runs now. Otherwise observeForever
        // waits for a true value; false or null keeps it registered. Because it is not tied to
        // this lifecycle, the action can run after destruction, which is why the callbacks check
        // isDestroy.
        if (MSdkModule.isInitMSdkResult().value == true) {
            splashAdAction.invoke()
        } else {
            //等待SDK初始化完成后再加载开屏
            MSdkModule.isInitMSdkResult().observeForever(object : Observer<Boolean?> {
                override fun onChanged(value: Boolean?) {
                    if (value == true) {
                        MSdkModule.isInitMSdkResult().removeObserver(this)
                        splashAdAction.invoke()
                    }
                }
            })
        }
    }

    /**
     * Called from initView and again on every onResume, so the bar styling is reapplied each time
     * the screen returns.
     */
    private fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .navigationBarDarkIcon(true)
            .navigationBarColor("#ffffff")
            .navigationBarColorTransform("#ffffff")
            .init()
    }

    private var mSplashPresenter: BaseSplashPresenter? = null

    override fun onResume() {
        super.onResume()
        initImmersionBar()
        mSplashPresenter?.onResume()
        // The uid is flashed on every resume as well as after a successful config.
        showUid()
    }

    override fun onPause() {
        super.onPause()
        mSplashPresenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mSplashPresenter?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mSplashPresenter?.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // BACK and HOME key codes are consumed by returning true. All other keys get default
        // handling.
        return if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * 跳转到下一页面
     */
    private fun startHomeActivity() {
        //如果activity已结束 return
        if (isFinishing || isDestroyed || isCancelAccount) return

        // Reads the stored flag again rather than the showGuide field.
        val showUserFlag = MMKVUtils.getBool("KEY_SHOW_GUIDE", true)
        if (showUserFlag) {
            //第一次进入app，进入同意用户条款页
            val intent = Intent(this, AgreementActivity::class.java)
            intent.putExtras(Bundle())
            startActivity(intent)
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
            finish()
        } else {
            // When collapse_switch is 1, the progress stops and the ad container is hidden, and
            // the screen stays here with no navigation.
            val collapse = AppConfigModel.mAppConfigBean?.user_data?.collapse_switch == 1
            if (collapse) {
                progressHandler.stop()
                mSplashContainer?.visibility = View.INVISIBLE
                return
            }
            // Both values of KEY_TO_MAIN_ACTIVITY lead to the same call.
            if (MMKVUtils.getInt("KEY_TO_MAIN_ACTIVITY", 1) == 1) {
                toNextActivity()
            } else {
                toNextActivity()
            }
        }
    }

    /**
     * Both branches set progress to 100, replace to WebHomeFragment with app_h5_url, fade and
     * finish. The launched branch repeats the finishing check inside the coroutine, which is tied
     * to this activity's lifecycle.
     */
    private fun toNextActivity() {
        if (PluginManager.getLoadingPlugins().isNotEmpty()) {
            lifecycleScope.launch {
                if (isFinishing || isDestroyed || isCancelAccount) return@launch
                splashFragment?.setProgress(100)
                splashFragment?.setDescText("正在加载精彩内容…100%")
                BaseReplaceFragmentActivity.replaceFragment(
                    WebHomeFragment(
                        AppConfigModel.mAppConfigBean.app_h5_url
                    ), this@HomeSplashActivity
                )
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
                finish()
            }
        } else {
            //如果activity已结束 return
            if (isFinishing || isDestroyed || isCancelAccount) return

            splashFragment?.setProgress(100)
            splashFragment?.setDescText("正在加载精彩内容…100%")
            BaseReplaceFragmentActivity.replaceFragment(
                WebHomeFragment(AppConfigModel.mAppConfigBean.app_h5_url),
                this
            )
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
            finish()
        }
    }

    /**
     * 获取应用配置成功
     */
    private fun onSuccess(type: Int, msg: String?) {
        // After config arrives, the progress timing is reset from kp_wait_time, any cancellation
        // state is cleared, and the ad loads unless loading has already begun.
        if (isDestroy()) {
            return
        }
        resetProgressHandlerTime()

        isCancelAccount = false
        if (!isLoadSplash) {
            loadSplashAd()
        }
        showUid()
    }

    /**
     * 获取应用配置失败
     */
    private fun onFail(code: Int, msg: String?) {
        if (isDestroy()) {
            return
        }
        // Every failure is counted, including the special codes, but only the fallback branch
        // reads the count.
        mCount++
        when (code) {
            // Code 11003 clears the uid and all MMKV storage, then restarts the app; any throwable
            // in these steps is swallowed.
            11003 -> {
                try {
                    //删除uid
                    UidUtil.getInstance().cleanUid()
                    MMKVUtils.clear()
                    triggerRebirth(this)
                    finish()
                } catch (throwable: Throwable) {
                }
            }
            11005 -> {
                isCancelAccount = true
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showLongSafe("您已成功注销账号，感谢您的使用！")
                } else {
                    ToastUtils.showLongSafe(msg)
                }
                // The 1000 ms delay keeps the cancellation toast visible before every activity is
                // finished. The task is skipped if this screen is already gone.
                NExecutor.postUIDelay(object : NTask() {
                    override fun run() {
                        if (isDestroy()) {
                            return
                        }
                        ActivityUtils.getInstance().finishAllActivity()
                    }
                }, 1000)
            }
            11006 -> {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showLongSafe(msg)
                }
                ActivityUtils.getInstance().finishAllActivity()
            }
            11007 -> {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showLongSafe(msg)
                }
                ActivityUtils.getInstance().finishAllActivity()
            }
            // Code 11060 stores the message for the error fragment, then swaps to the error
            // activity.
            11060 -> {
                ToolErrorFragment.setErrorMsg(msg)
                startActivity(
                    Intent(
                        this,
                        ToolErrorActivity::class.java
                    )
                )
                finish()
            }
            else -> {
                //失败少于三次时重新请求，否则采用兜底逻辑
                if (mCount < 3) {
                    requestAppConfig()
                } else {
                    //然后采用兜底逻辑，直接拿存的配置
                    if (!AppConfigModel.mAppConfigBean.isNewConfig) {
                        // The cache is used only when the current config is not new. The cached
                        // copy is marked new, so a later requestAppConfig takes the fast path.
                        AppConfigCacheManager.obtainAppConfigCache()?.let {
                            AppConfigModel.mAppConfigBean = it
                            AppConfigModel.mAppConfigBean.isNewConfig = true
                        }
                    }
                }
                // This runs after both a retry and the fallback, so the ad does not wait for the
                // retried config.
                if (!isLoadSplash) {
                    loadSplashAd()
                }
            }
        }
    }

    private fun cacheAd() {
        // The idle handler returns false, so it runs once when the main queue next goes idle and
        // is then removed.
        Looper.myQueue().addIdleHandler {
            ExbMixAdPresenter.cacheAllAd(this)
            return@addIdleHandler false
        }
    }

    /**
     * The progress bar is forced to 100 and stopped. Nothing is done once the screen is destroyed.
     */
    private fun hideProgressView() {
        if (isDestroy()) {
            return
        }
        splashFragment?.setDescText("正在加载精彩内容…100%")
        splashFragment?.setProgress(100)
        progressHandler.stop()
    }

    override fun onSplashSuccess() {
        // Called once when the ad first shows. Stopping the progress keeps the timeout from
        // navigating over the ad; navigation waits for onAdDismiss.
        progressHandler.stop()
        hideProgressView()
        cacheAd()
    }

    /**
     * 设置广告已经关闭状态
     */
    override fun onAdDismiss() {
        // The first failed, success or skip event from the ad lands here. Ad caching is queued and
        // the next screen opens.
        progressHandler.stop()
        cacheAd()
        startHomeActivity()
    }

    private fun showUid() {
        // After 1000 ms the uid is shown, then hidden 450 ms later.
        NExecutor.postUIDelay(object : NTask() {
            override fun run() {
                mUidTv?.visibility = View.VISIBLE
                mUidTv?.setText(UidUtil.getInstance().readUid())
                NExecutor.postUIDelay(object : NTask() {
                    override fun run() {
                        mUidTv?.visibility = View.GONE
                    }
                }, 450)
            }
        }, 1000)
    }

    /**
     * The launch activity is started in a fresh task, then the process exits with status 0. If the
     * package has no launch intent, intent!! throws; on the 11003 path that throw is caught.
     */
    private fun triggerRebirth(context: Context) {
        val packageName = context.packageName
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        context.startActivity(Intent.makeRestartActivityTask(intent!!.component))
        Runtime.getRuntime().exit(0)
    }

}
