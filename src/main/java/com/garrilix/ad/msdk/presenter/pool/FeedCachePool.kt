/*
 * Ties the generic cache pool to feed ads: each code id gets a FeedAdLoader, and each loaded
 * TTFeedAd is wrapped in a FeedAdShower.
 */
package com.garrilix.ad.msdk.presenter.pool

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.garrilix.ad.msdk.presenter.loader.FeedAdLoader
import com.garrilix.ad.msdk.presenter.shower.FeedAdShower

class FeedCachePool(maxCacheTime: Long) : BaseCachePool<TTFeedAd>(maxCacheTime) {
    override fun createLoader(adId: String) = FeedAdLoader(adId)

    override fun createShower(ad: TTFeedAd) = FeedAdShower(ad)
}
