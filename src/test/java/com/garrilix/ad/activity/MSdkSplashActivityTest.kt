/*
 * Tests MSdkSplashActivity, the screen SplashAdShower opens when it is shown from an activity
 * without a container. shower() loads a splash ad for a fixed code id, can destroy its mediation
 * manager so the ad is not ready, and records the shower's callbacks in events. openFor shows the
 * ad from an AgreementActivity and only creates the splash screen, so each test picks how far the
 * lifecycle goes. A shown ad closes after 5 s or on a tap, which finishes the screen. Without an
 * ad the screen finishes at once. A not-ready ad fails with -4, and an ad not shown within 20 s
 * fails with -3.
 */
package com.garrilix.ad.activity

import android.os.Looper.getMainLooper
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.gallalor.app.AppTestBase
import com.gallalor.splash.activity.AgreementActivity
import com.garrilix.ad.msdk.presenter.shower.BaseAdShower
import com.garrilix.ad.msdk.presenter.shower.SplashAdShower
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MSdkSplashActivityTest : AppTestBase() {
    private val events = mutableListOf<String>()

    /** A splash ad loaded from the SDK stand-in, its events kept in [events]. */
    private fun shower(ready: Boolean = true): SplashAdShower {
        var ad: CSJSplashAd? = null
        // Idling the looper lets the render callback store the ad before it is used below.
        TTAdSdk.getAdManager().createAdNative(app).loadSplashAd(AdSlot.Builder().setCodeId("10000003").build(),
            object : TTAdNative.CSJSplashAdListener {
                override fun onSplashLoadFail(error: CSJAdError) {}
                override fun onSplashRenderSuccess(loaded: CSJSplashAd) { ad = loaded }
            })
        shadowOf(getMainLooper()).idle()
        // The mediation manager is destroyed before the shower is built, so the ad is not ready
        // when shown.
        if (!ready) ad!!.mediationManager.destroy()
        return SplashAdShower(ad).apply {
            showerListener = object : BaseAdShower.AdShowListener {
                override fun onAdShow() { events += "show" }
                override fun onAdClose(isComplete: Boolean) { events += "close" }
                override fun onAdShowFail(code: Int, message: String) { events += "fail $code" }
            }
        }
    }

    /** Shows the ad from a screen without a container; returns the splash screen it opened, created. */
    private fun openFor(shower: SplashAdShower) =
        launch(AgreementActivity::class.java).get().let { host ->
            shower.showAd(host, "splash")
            // Only create() is run, so each test decides whether the screen reaches resume and
            // visible.
            Robolectric.buildActivity(MSdkSplashActivity::class.java, shadowOf(host).nextStartedActivity).create()
        }

    @Test
    fun showsTheAdInItsOwnScreenAndClosesWithIt() {
        // The ad is shown once the screen is resumed and visible.
        val screen = openFor(shower()).start().resume().visible().get()
        assertEquals(listOf("show"), events)
        assertFalse(screen.isFinishing)
        // 5 s after showing, the ad closes and the screen finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("show", "close"), events)
        assertTrue(screen.isFinishing)
        // the 20 s timeout fails no ad that has shown
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals(listOf("show", "close"), events)
    }

    @Test
    fun aTapAnywhereClosesTheShownAd() {
        val screen = openFor(shower()).start().resume().visible().get()
        // A click on the content root finishes the screen.
        screen.findViewById<View>(android.R.id.content).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun errorPaths() {
        // no ad: closes at once
        assertTrue(launch(MSdkSplashActivity::class.java).get().isFinishing)
        // an ad not ready: closes at once with -4
        assertTrue(openFor(shower(ready = false)).get().isFinishing)
        assertEquals(listOf("fail -4"), events)
        // an ad not shown within 20 s: closes with -3
        events.clear()
        // Created but never resumed, this screen does not show its ad, so only the 20 s timeout
        // can end it.
        val screen = openFor(shower()).get()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(19))
        // At 19 s the timeout has not yet fired.
        assertFalse(screen.isFinishing)
        // inside it, a shower without a container reports -5 and opens nothing
        shower().showAd(screen, "splash")
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals(listOf("fail -5"), events)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        // At 20 s the screen finishes, and -3 follows the -5 already recorded.
        assertTrue(screen.isFinishing)
        assertEquals(listOf("fail -5", "fail -3"), events)
    }
}
