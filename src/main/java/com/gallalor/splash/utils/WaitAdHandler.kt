package com.gallalor.splash.utils

import android.os.Handler
import android.os.Looper
import com.garrilix.common.ad.base.BaseSplashPresenter

/**
 * 等待开屏广告缓存完成后再展示
 */
object WaitAdHandler {

    private const val CHECK_INTERVAL = 200L

    private val handler = Handler(Looper.getMainLooper())

    private var presenter: BaseSplashPresenter? = null

    private var showedFirstAd = false

    private val check = object : Runnable {
        override fun run() {
            val watched = presenter ?: return
            if (watched.hasCacheAd(null)) {
                presenter = null
                showedFirstAd = true
                watched.loadAndShowSplash()
            } else {
                handler.postDelayed(this, CHECK_INTERVAL)
            }
        }
    }

    /**
     * Polls the presenter until it has a cached ad, then shows it; a new watch replaces the old.
     */
    fun watchAd(presenter: BaseSplashPresenter) {
        cancel()
        this.presenter = presenter
        handler.postDelayed(check, CHECK_INTERVAL)
    }

    fun cancel() {
        handler.removeCallbacks(check)
        presenter = null
    }

    fun isShowedFirstAd(): Boolean = showedFirstAd
}
