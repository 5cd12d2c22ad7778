/*
 * Ties the generic cache pool to splash ads: each code id gets a SplashAdLoader, and each rendered
 * CSJSplashAd is wrapped in a SplashAdShower.
 */
package com.garrilix.ad.msdk.presenter.pool

import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.garrilix.ad.msdk.presenter.loader.SplashAdLoader
import com.garrilix.ad.msdk.presenter.shower.SplashAdShower

class SplashCachePool(maxCacheTime: Long) : BaseCachePool<CSJSplashAd>(maxCacheTime) {
    override fun createLoader(adId: String) = SplashAdLoader(adId)

    override fun createShower(ad: CSJSplashAd) = SplashAdShower(ad)
}
