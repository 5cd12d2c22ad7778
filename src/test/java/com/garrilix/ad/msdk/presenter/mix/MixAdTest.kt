/*
 * Drives mix ads through ExbMixAdPresenter, the per-kind presenters and MixAdCachePool, with eCPMs
 * set per code id in StandInAds and events gathered in a Rec. Tests cache showers per mix type,
 * take one back and check which kind wins. lossTimesMap is a static field (read with get(null)),
 * so it is cleared before each test to keep one test's loss counts out of the next.
 */
package com.garrilix.ad.msdk.presenter.mix

import android.view.ViewGroup
import androidx.core.view.children
import com.bytedance.sdk.openadsdk.StandInAds
import com.garrilix.ad.AdTestBase
import com.garrilix.ad.Rec
import com.garrilix.ad.dialog.AdLoadingDialog
import com.garrilix.ad.msdk.presenter.FeedAdPresenter
import com.garrilix.ad.msdk.presenter.InterFullAdPresenter
import com.garrilix.ad.msdk.presenter.RewardAdPresenter
import com.garrilix.ad.msdk.presenter.SplashAdPresenter
import com.garrilix.ad.msdk.presenter.shower.InterFullAdShower
import com.garrilix.ad.msdk.presenter.shower.RewardAdShower
import com.garrilix.ad.msdk.presenter.shower.SplashAdShower
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class MixAdTest : AdTestBase() {

    @Before
    fun noLosses() {
        (MixAdCachePool::class.java.getDeclaredField("lossTimesMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * The loading dialog is a view inside the activity's content, so it is looked for among
     * content's children.
     */
    private fun dialogShown() = host.findViewById<ViewGroup>(android.R.id.content).children.any { it is AdLoadingDialog }

    /** Caches the ads of the single-scene mix types ("5" splash .. "7" reward) and waits for them. */
    private fun cache(vararg types: String) {
        types.forEach { MixAdCachePool.cacheAd(it, host, true) }
        // Waits until every requested type reports a cached ad, because each load is answered only
        // when the main looper runs.
        idleUntil { types.all { MixAdCachePool.hasCache(it, null, false) } }
    }

    /**
     * takeAd suspends, so it runs under runBlocking; the tests check the class of the shower it
     * returns.
     */
    private fun take(type: String) = runBlocking { MixAdCachePool.takeAd(type, -1, host) }

    @Test
    fun theBestEcpmOfTheScenesPlaysBehindALoadingDialog() {
        startAds()
        // Raises one code id to 300 over the default 100; the played ad reports type 3 with 300,
        // so that ad wins.
        StandInAds.ecpmByCodeId["10000005"] = "300"
        val rec = Rec()
        ExbMixAdPresenter.showMixAd("1", "m", 1, 3, null, host, rec)
        // The dialog is up at once, before any ad answer has been run.
        assertTrue(dialogShown())
        val screen = screen()
        assertEquals(3, ExbMixAdPresenter.currentAdType)
        assertFalse(dialogShown())
        tap(screen, "完成")
        tap(screen, "关闭")
        assertEquals(listOf("show 3 300", "success 3 300"), rec.ev)
    }

    @Test
    fun aTieGoesToTheSceneAdAndAHigherMixAdWins() {
        // Turns the second ad scene of the backend config into a mix scene with mix_ad_type "10".
        backend.data.getJSONObject("adScene").getJSONArray("list").getJSONObject(1).putAll(mapOf("mix" to "1", "mix_ad_type" to "10"))
        startAds()
        StandInAds.ecpmByCodeId["10000005"] = "300"
        cache("5", "6", "7")
        assertTrue(take("1") is RewardAdShower)
        assertTrue(take("5") is SplashAdShower)
        StandInAds.ecpmByCodeId["10000010"] = "200"
        // With the code id for type "10" now at 200, taking type "6" yields the interstitial
        // shower.
        assertTrue(take("6") is InterFullAdShower)
        cache("5")
        // After a fresh splash cache at the default 100, the interstitial at 200 wins for type "5"
        // too, and its bestEcpm is 200.
        assertEquals(200.0, (take("5") as InterFullAdShower).bestEcpm, 0.0)
    }

    @Test
    fun anAdLosingMoreThanThreeTimesIsCachedAgain() {
        startAds()
        StandInAds.ecpmByCodeId["10000003"] = "200"
        cache("5", "6")
        StandInAds.ecpmByCodeId["10000010"] = "300"
        // Four takes in a row still return the splash shower although the code id at 300 outbids
        // the one at 200.
        repeat(4) {
            cache("5", "6")
            assertTrue(take("2") is SplashAdShower)
        }
        cache("5", "6")
        // The fifth take returns the interstitial instead.
        assertTrue(take("2") is InterFullAdShower)
    }

    @Test
    fun aSkipAfterAPlayIsASuccessAndNoAdFails() {
        startAds()
        val none = Rec().also { RewardAdPresenter.showMixAd("m", 2, host, it) }
        idleUntil { none.ev.isNotEmpty() }
        // Nothing is cached yet, so the show fails with code 0 and leaves no loading dialog
        // behind.
        assertEquals(listOf("failed 0"), none.ev)
        assertFalse(dialogShown())
        idleUntil { RewardAdPresenter.hasCache(null, false) }
        val two = Rec().also { RewardAdPresenter.showMixAd("m", 2, host, it) }
        screen().let { tap(it, "完成"); tap(it, "关闭") }
        tap(screen(), "关闭")
        // With two ads asked, the first is played through and the second closed early; the Rec
        // still gets one success, with eCPM 0.0.
        assertEquals(listOf("show 3 100", "show 3 100", "success 3 0.0"), two.ev)
        val one = Rec().also { RewardAdPresenter.showMixAd("m", host, it) }
        tap(screen(), "关闭")
        // One ad closed without the "完成" tap ends as a skip.
        assertEquals(listOf("show 3 100", "skip 3"), one.ev)
    }

    @Test
    fun theWaitForAnAdEndsAtTheTimeout() {
        startAds()
        val rec = Rec()
        ExbMixAdPresenter.showMixAd("6", "m", 1, 1, null, host, rec)
        // Real time passes while the ad's answer waits, still queued on the main looper, so the
        // wait runs out before the answer is handled.
        Thread.sleep(1500) // the main looper holds the ad's answer
        idleUntil { rec.ev.isNotEmpty() }
        assertEquals(listOf("failed 0"), rec.ev)
    }

    @Test
    fun thePresentersShowTheirKinds() {
        startAds()
        cache("5", "6", "7", "8")
        val rec = Rec()
        val shows = listOf<() -> Unit>(
            { SplashAdPresenter.showMixAd("m", host, rec) },
            { InterFullAdPresenter.showMixAd("m", host, rec) },
            { RewardAdPresenter.showMixAd("m", host, rec) },
            { FeedAdPresenter.showMixAd("m", box, host, rec) })
        shows.forEachIndexed { i, show ->
            show()
            // The presenters set currentAdType in turn to 1 (splash), 2 (interstitial), 3 (reward)
            // and 4 (feed).
            idleUntil { ExbMixAdPresenter.currentAdType == i + 1 }
        }
        idleUntil { rec.ev.isNotEmpty() }
        // The shared Rec ends with a single event: the feed ad's show at the default eCPM of 100.
        assertEquals(listOf("show 4 100"), rec.ev)
    }
}
