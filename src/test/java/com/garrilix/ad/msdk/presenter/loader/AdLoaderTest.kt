/*
 * Checks that each of the four ad loaders reports load outcomes through its LoaderListener for an
 * SDK that is not ready, an empty or "null" code id, a fill, no fill and an empty feed list.
 * outcome fires two loads back to back and only then drains the main looper, so both requests are
 * pending when their answers run.
 */
package com.garrilix.ad.msdk.presenter.loader

import android.os.Looper
import com.bytedance.sdk.openadsdk.StandInAds
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.garrilix.ad.AdTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AdLoaderTest : AdTestBase() {

    /** What the loader reports for two loads asked at once. */
    @Suppress("UNCHECKED_CAST")
    private fun outcome(loader: BaseAdLoader<*>): List<String> {
        val out = mutableListOf<String>()
        (loader as BaseAdLoader<Any?>).loaderListener = object : BaseAdLoader.LoaderListener<Any?> {
            override fun onAdLoadSuccess(ad: Any?) { out += "ad" }
            // Failures are recorded by code alone, so the expected lists compare codes such as
            // "-1" and not messages.
            override fun onAdLoadFail(code: Int, msg: String?) { out += "$code" }
        }
        loader.loadAd(host)
        loader.loadAd(host)
        // StandInAds posts every SDK answer to the main looper, so nothing reaches the listener
        // before this idle().
        shadowOf(Looper.getMainLooper()).idle()
        return out
    }

    private fun all(id: String) = listOf(FeedAdLoader(id), SplashAdLoader(id), RewardAdLoader(id), InterFullAdLoader(id)).map(::outcome)

    @Test
    fun loadersReportEachOutcomeOnce() {
        // Clears the private static sdkReady flag of TTAdSdk by reflection so the loaders see an
        // SDK that has not started; each loader then fails both loads with -1.
        TTAdSdk::class.java.getDeclaredField("sdkReady").apply { isAccessible = true }.setBoolean(null, false)
        assertEquals(List(4) { listOf("-1", "-1") }, all("42"))
        startAds()
        assertEquals(List(4) { listOf("-2", "-2") }, all(""))
        assertEquals(List(4) { listOf("-2", "-2") }, all("null"))
        // With a fill, the two loads give a single "ad", while each error case above reports once
        // per load.
        assertEquals(List(4) { listOf("ad") }, all("42"))
        StandInAds.unfilledCodeIds += "43"
        // StandInAds fails ids in unfilledCodeIds with NO_FILL_CODE (20001); each loader passes
        // that code on and reports it once for the two loads.
        assertEquals(List(4) { listOf("${StandInAds.NO_FILL_CODE}") }, all("43"))
        StandInAds.emptyFeedCodeIds += "44"
        // Only the feed loader is checked here: an id in emptyFeedCodeIds gets an empty ad list,
        // which FeedAdLoader reports as -4.
        assertEquals(listOf("-4"), outcome(FeedAdLoader("44")))
    }
}
