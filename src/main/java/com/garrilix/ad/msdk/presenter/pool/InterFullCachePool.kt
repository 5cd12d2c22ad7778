/*
 * Ties the generic cache pool to full-screen video ads: each code id gets an InterFullAdLoader,
 * and each loaded TTFullScreenVideoAd is wrapped in an InterFullAdShower.
 */
package com.garrilix.ad.msdk.presenter.pool

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.garrilix.ad.msdk.presenter.loader.InterFullAdLoader
import com.garrilix.ad.msdk.presenter.shower.InterFullAdShower

class InterFullCachePool(maxCacheTime: Long) : BaseCachePool<TTFullScreenVideoAd>(maxCacheTime) {
    override fun createLoader(adId: String) = InterFullAdLoader(adId)

    override fun createShower(ad: TTFullScreenVideoAd) = InterFullAdShower(ad)
}
