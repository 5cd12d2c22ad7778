/*
 * Tests BestFeedAdPresenter: a cached feed ad is shown in the given container and reported through
 * Rec, and the container empties when the ad is closed. An unknown scene name fails with type 0,
 * and a shower that is not a feed shower fails with type 4. An AdActionHook that returns true
 * holds the show back until the action it was handed is run.
 */
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import com.garrilix.ad.AdTestBase
import com.garrilix.ad.Rec
import com.garrilix.ad.bean.AdScene
import com.garrilix.ad.hook.AdActionHook
import com.garrilix.ad.msdk.presenter.shower.SplashAdShower
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class BestFeedAdPresenterTest : AdTestBase() {

    private fun cacheFeed() {
        // No feed ad is cached before loading. After that, the check is polled with a null
        // activity until the cache fills.
        assertFalse(BestFeedAdPresenter.hasCache(AdScenePool.FEED_SCENE_NAME, host))
        idleUntil { BestFeedAdPresenter.hasCache(AdScenePool.FEED_SCENE_NAME, null) }
    }

    @Test
    fun aFeedAdShowsInTheGivenContainer() {
        startAds()
        cacheFeed()
        val rec = Rec()
        BestFeedAdPresenter.showAd(AdScenePool.FEED_SCENE_NAME, box, host, rec)
        idleUntil { rec.ev.isNotEmpty() }
        assertEquals(listOf("show 4 100"), rec.ev)
        tap(box, "关闭")
        // Tapping 关闭 reports success and removes the ad from the box.
        assertEquals(listOf("show 4 100", "success 4 100"), rec.ev)
        assertEquals(0, box.childCount)
    }

    @Test
    fun unknownScenesAndOtherShowersFailAndTheHookHoldsAShowBack() {
        startAds()
        val rec = Rec()
        BestFeedAdPresenter.showAd("no_such_scene", box, host, rec)
        // A SplashAdShower with no ad is passed as the best shower for the feed and fails with
        // type 4.
        showBestShower(SplashAdShower(null), box, 0, host, AdScene(), rec)
        assertEquals(listOf("failed 0", "failed 4"), rec.ev)

        cacheFeed()
        var held: (() -> Unit)? = null
        // The hook keeps the show action and returns true, which holds the show back.
        AdActionHook.hook = { _: Activity, go: () -> Unit -> held = go; true }
        val hooked = Rec()
        BestFeedAdPresenter.showAd(AdScenePool.FEED_SCENE_NAME, box, host, hooked)
        AdActionHook.hook = null
        // Settling shows the held show has not run and recorded nothing.
        settle()
        assertEquals(0, hooked.ev.size)
        // Running the held action performs the show, which then reports as usual.
        held!!()
        idleUntil { hooked.ev.isNotEmpty() }
        assertEquals(listOf("show 4 100"), hooked.ev)
    }
}
