/*
 * Ties the generic cache pool to reward video ads: each code id gets a RewardAdLoader, and each
 * loaded ad is wrapped in a RewardAdShower.
 */
package com.garrilix.ad.msdk.presenter.pool

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.garrilix.ad.msdk.presenter.loader.RewardAdLoader
import com.garrilix.ad.msdk.presenter.shower.RewardAdShower

class RewardCachePool(maxCacheTime: Long) : BaseCachePool<TTRewardVideoAd>(maxCacheTime) {
    override fun createLoader(adId: String) = RewardAdLoader(adId)

    override fun createShower(ad: TTRewardVideoAd) = RewardAdShower(ad)
}
