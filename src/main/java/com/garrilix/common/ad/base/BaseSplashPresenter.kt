/*
 * Contract for a splash ad presenter: loading, showing, a cache check, and lifecycle hooks that do
 * nothing by default.
 */
package com.garrilix.common.ad.base

import android.app.Activity

abstract class BaseSplashPresenter {

    abstract fun loadAndShowSplash()

    abstract fun loadSplash(activity: Activity?)

    abstract fun hasCacheAd(activity: Activity?): Boolean

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onStop() {
    }

    open fun onDestroy() {
    }
}
