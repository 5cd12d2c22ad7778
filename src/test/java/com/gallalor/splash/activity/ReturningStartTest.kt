/*
 * Follows the splash of a returning user (KEY_SHOW_GUIDE false): loading progress, a splash ad in
 * ad_splash_content, then the home page, a BaseReplaceFragmentActivity whose web view loads the
 * config's app_h5_url. Tests edit the served config and the ad fill to cover kp_wait_time without
 * an ad, a late ad, a failed ad switch and collapse_switch.
 */
package com.gallalor.splash.activity

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bytedance.sdk.openadsdk.StandInAds
import com.gallalor.app.AppTestBase
import com.garrilix.common.app.AppInitModel
import com.gallalor.splash.R
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.mvvm.utils.data.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ReturningStartTest : AppTestBase() {
    private lateinit var splash: HomeSplashActivity
    private val adView: ViewGroup get() = splash.findViewById(R.id.ad_splash_content)
    /**
     * Returns the live served object, so edits before start change what the splash receives.
     */
    private fun config() = backend.data.getJSONObject("appConfig").getJSONObject("81046")

    @Before
    fun returning() = MMKVUtils.put("KEY_SHOW_GUIDE", false)

    private fun start() {
        splash = launch(HomeSplashActivity::class.java).get()
    }

    /** Runs the app's clock until the condition holds. */
    private fun clockUntil(condition: () -> Boolean) = idleUntil { runClock(100); condition() }

    /** The home page the splash opened: the URL its web view loads. */
    private fun homeUrl(): String? {
        // Reading the next started activity consumes it, so a second call returns null unless
        // another start followed.
        val intent = shadowOf(app).nextStartedActivity ?: return null
        assertEquals(BaseReplaceFragmentActivity::class.java.name, intent.component!!.className)
        val home = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, intent).setup().get()
        return shadowOf(home.findViewById<WebView>(R.id.web_home_web_view)).lastLoadedUrl
    }

    @Test
    fun splashShowsProgressThenTheAdThenOpensTheHomePage() {
        start()
        runClock(100)
        assertEquals("添加剂查询", splash.findViewById<TextView>(R.id.splash_app_name_tv).text)
        assertNotNull(splash.findViewById<ImageView>(R.id.splash_app_icon_iv).drawable)
        // The percentage must be between 1 and 99, with no leading zero.
        assertTrue(splash.findViewById<TextView>(R.id.splash_desc_tv).text.matches(Regex("正在加载精彩内容…[1-9]\\d?%")))
        assertTrue(splash.findViewById<ProgressBar>(R.id.splash_progress_bar).progress > 0)
        // clockUntil advances the clock 100 ms before each check, unlike idleUntil, which only
        // idles.
        clockUntil { adView.childCount > 0 }
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.group_splash_mask).visibility)
        assertEquals("is_kp_2_ad", backend.requests["Ad/adSwitch"]!!.single()["identification"])
        assertEquals(1, backend.count("Index/appConfig"))
        assertNull(homeUrl())
        // No home page opens until the clock runs; 5 s later it loads app_h5_url.
        runClock(5000)
        assertEquals(config().getString("app_h5_url"), homeUrl())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withoutAnAdTheSplashWaitsForOneUntilKpWaitTimeRunsOut() {
        config().getJSONObject("appConf")["kp_wait_time"] = "2"
        StandInAds.unfilledCodeIds += "10000003"
        start()
        // Waits for the config so the 1.5 s and 0.6 s steps count from its arrival.
        idleUntil { AppInitModel.appConfigLiveData.value != null }
        runClock(1500)
        assertEquals(0, adView.childCount)
        assertNull(homeUrl())
        runClock(600)
        // The home page opens between 1.5 s and 2.1 s, matching kp_wait_time 2.
        assertEquals(config().getString("app_h5_url"), homeUrl())
    }

    @Test
    fun anAdThatIsLoadedLateIsStillShown() {
        config().getJSONObject("appConf")["kp_wait_time"] = "10"
        StandInAds.unfilledCodeIds += "10000003"
        start()
        runClock(3000)
        // Once the code may fill, the ad still appears although 3 s have passed.
        StandInAds.unfilledCodeIds.clear()
        clockUntil { adView.childCount > 0 }
    }

    @Test
    fun aFailedAdOpensTheHomePageAtOnce() {
        config().getJSONObject("appConf")["kp_wait_time"] = "10"
        // ad_type 0 for this ad makes it fail, so the splash finishes without waiting out the 10
        // s.
        backend.data.getJSONObject("adSwitch").getJSONObject("is_kp_2_ad")["ad_type"] = "0"
        start()
        clockUntil { backend.count("Ad/adSwitch") > 0 }
        idleUntil { splash.isFinishing }
        assertEquals(config().getString("app_h5_url"), homeUrl())
    }

    @Test
    fun collapseSwitchKeepsTheSplashWithTheAdContainerHidden() {
        config().getJSONObject("user_data")["collapse_switch"] = 1
        start()
        clockUntil { adView.childCount > 0 }
        runClock(6000)
        // With collapse_switch 1 the ad loads but its container is invisible, and after 6 s the
        // splash has neither finished nor opened anything.
        assertEquals(View.INVISIBLE, adView.visibility)
        assertFalse(splash.isFinishing)
        assertNull(nextStarted())
    }
}
