/*
 * Checks InterFullAdPresenter's cache: with caching turned off, asking for a cache starts no load,
 * and once it is on, a load follows and the ad counts as cached for ten minutes, then expires.
 */
package com.garrilix.ad.msdk.presenter.pool

import com.garrilix.ad.AdCodeIdsUtil
import com.garrilix.ad.AdTestBase
import com.garrilix.ad.msdk.presenter.InterFullAdPresenter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

class CachePoolTest : AdTestBase() {

    @Test
    fun anAdIsCachedOnlyWhileAllowedAndExpiresAfterTenMinutes() {
        startAds()
        AdCodeIdsUtil.setCanCacheAd(false)
        assertFalse(InterFullAdPresenter.hasCache(host))
        // Even after the app settles, no ad has been cached while caching is off.
        settle()
        assertFalse(InterFullAdPresenter.hasCache(host))
        AdCodeIdsUtil.setCanCacheAd(true)
        // Right after caching is enabled there is still no cache, since the load's answer has not
        // yet run on the main looper.
        assertFalse(InterFullAdPresenter.hasCache(host))
        idleUntil { InterFullAdPresenter.hasCache(null, false) }
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10))
        // Exactly ten minutes after caching the ad still counts as cached.
        assertTrue(InterFullAdPresenter.hasCache(null, false))
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        // One millisecond past ten minutes it has expired.
        assertFalse(InterFullAdPresenter.hasCache(null, false))
    }
}
