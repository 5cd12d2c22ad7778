/*
 * Tests ExbAdControl.showAd against ad switches served by the test backend, using AdTestBase's
 * host, its box and Rec. SDK start-up must produce the scenes and ids in the backend config. A
 * served switch must play a splash in the box and report show, click and success. ad_num must
 * chain shows. Malformed or unknown switches must fail with type 0. is_continue "0" must stop
 * further shows, with no backend request, until the stop entry is a day old.
 */
package com.garrilix.ad

import com.garrilix.ad.msdk.presenter.AdScenePool
import com.garrilix.mvvm.utils.data.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class ExbAdControlTest : AdTestBase() {

    /**
     * Returns the live switch object from the backend data, so edits change what the next
     * Ad/adSwitch request answers.
     */
    private fun switch(id: String) = backend.data.getJSONObject("adSwitch").getJSONObject(id)

    /**
     * Shows into the box and returns the recorder, so a test can poll or assert on its events.
     */
    private fun show(id: String, rec: Rec = Rec()) = rec.also { ExbAdControl.showAd(id, host, it, box) }

    @Test
    fun sdkStartLoadsIdsAndScenes() {
        backend.data.getJSONObject("adConfCode")["splash_id"] = "777"
        startAds()
        assertEquals(listOf("feed_ad", "inter_ad", "reward_ad", "splash_ad"), AdScenePool.adSceneMap.keys.sorted())
        val splash = AdScenePool.getAdScene("splash_ad")!!
        // The splash_id set above shows up as both the scene's idFromType and the live scene's
        // splash_id.
        assertEquals(listOf("2", "777", "777"), listOf(splash.scene_id, splash.idFromType, AdScenePool.liveAdScene.value!!.splash_id))
        assertEquals("10000005", AdScenePool.getAdScene("reward_ad")!!.idFromType)
    }

    @Test
    fun serverSwitchPlaysASplashInTheContainer() {
        startAds()
        // The click count is stored and persists across tests, so it is read first and compared as
        // +1.
        val clicks = MMKVUtils.getInt("KEY_SPLASH_CLICK_TIMES", 0)
        val rec = show("is_kp_2_ad")
        idleUntil { rec.ev.isNotEmpty() }
        assertEquals(listOf("show 1 100"), rec.ev)
        assertEquals("is_kp_2_ad", backend.requests["Ad/adSwitch"]!![0]["identification"])
        tap(box, "广告")
        assertEquals(clicks + 1, MMKVUtils.getInt("KEY_SPLASH_CLICK_TIMES", 0))
        // Advancing the clock 5 s lets the splash run out, which adds success after show.
        runClock(5000)
        assertEquals(listOf("show 1 100", "success 1 100"), rec.ev)
        assertEquals(listOf("ad_show", "ad_click"), ShadowLog.getLogsForTag("Msdk_AdReportWrapper").map { it.msg.split(" ")[1] })
    }

    @Test
    fun adNumPlaysChainedAds() {
        startAds()
        switch("home_page_click_code_cqp_ad")["ad_num"] = "2"
        val rec = show("home_page_click_code_cqp_ad")
        tap(screen(), "关闭")
        tap(screen(), "关闭")
        // With ad_num 2, two ad screens open in turn, show is reported twice, and success comes
        // only after the second close.
        assertEquals(listOf("show 2 100", "show 2 100", "success 2 100"), rec.ev)
    }

    @Test
    fun badAnswersFailAndIsContinueZeroStopsTheDay() {
        startAds()
        val kp = switch("is_kp_2_ad")
        for ((key, value) in listOf("ad_type" to "0", "ad_type" to " ", "module_type" to "", "ad_num" to "")) {
            // put returns the previous value, which is restored after each case so the next case
            // sees a valid switch.
            val old = kp.put(key, value)
            val rec = show("is_kp_2_ad")
            idleUntil { rec.ev.isNotEmpty() }
            assertEquals(key + value, listOf("failed 0"), rec.ev)
            kp[key] = old
        }
        val unknown = show("no_such_switch")
        idleUntil { unknown.ev.isNotEmpty() }
        assertEquals(listOf("failed 0"), unknown.ev)

        kp["is_continue"] = "0"
        val current = show("is_kp_2_ad")
        idleUntil { current.ev.isNotEmpty() }
        // With is_continue "0", this first show still plays.
        assertEquals(listOf("show 1 100"), current.ev)
        val asked = backend.count("Ad/adSwitch")
        // The show after it fails at once, with no wait, and sends no new Ad/adSwitch request.
        assertEquals(listOf("failed 0"), show("is_kp_2_ad").ev)
        assertEquals(asked, backend.count("Ad/adSwitch"))
        // Backdating the stop entry by 24 hours lifts the stop, so the next show asks the backend
        // again, even though ad_type "0" then fails it.
        ExbAdControl.stopAdMap["is_kp_2_ad"] = System.currentTimeMillis() - 86_400_000L
        kp["ad_type"] = "0"
        val nextDay = show("is_kp_2_ad")
        idleUntil { nextDay.ev.isNotEmpty() }
        assertEquals(asked + 1, backend.count("Ad/adSwitch"))
    }
}
