/*
 * Follows ActivityUtils and the app's activity watcher through activity lifecycles: the top
 * activity, whether the app is in front, clearing the new-config flag when the last activity is
 * destroyed, and opening HomeSplashActivity on a return after more than thirty minutes away. Time
 * away is made by idling the main looper for minutes.
 */
package com.gallalor.app

import android.os.Looper.getMainLooper
import com.gallalor.splash.activity.AgreementActivity
import com.gallalor.splash.activity.HomeSplashActivity
import com.gallalor.splash.activity.ToolErrorActivity
import com.garrilix.common.app.ActivityUtils
import com.garrilix.common.model.AppConfigModel
import com.garrilix.mvvm.base.BaseNoDbActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Instrumented so the watcher's System.currentTimeMillis follows Robolectric's clock. */
@Config(instrumentedPackages = ["com.gallalor.app"])
class ExbActivityWatcherTest : AppTestBase() {

    @Test
    fun keepsTheStackAndForegroundAndClearsTheNewConfigWithTheLastActivity() {
        AppConfigModel.mAppConfigBean.setNewConfig(true)
        val first = launch(AgreementActivity::class.java)
        val second = launch(ToolErrorActivity::class.java)
        // Stopping the lower activity changes neither the top activity nor the foreground flag.
        first.pause().stop()
        assertSame(second.get(), ActivityUtils.getInstance().topActivity)
        assertTrue(ActivityUtils.isFrontApp)
        second.pause().stop()
        assertFalse(ActivityUtils.isFrontApp)
        second.destroy()
        // Destroying the top activity makes the one below it top; the new-config flag survives
        // while any activity remains.
        assertSame(first.get(), ActivityUtils.getInstance().topActivity)
        assertTrue(AppConfigModel.mAppConfigBean.isNewConfig)
        first.destroy()
        assertTrue(ActivityUtils.getInstance().isActivityStackEmpty)
        assertFalse(AppConfigModel.mAppConfigBean.isNewConfig)
    }

    @Test
    fun aReturnAfterMoreThanHalfAnHourOpensTheSplashOverTheScreen() {
        val screen = launch(AgreementActivity::class.java)
        // Stops the screen, advances the clock, brings it back and returns the activity it then
        // started, if any.
        fun returnAfter(minutes: Long): String? {
            screen.pause().stop()
            shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(minutes))
            screen.restart().resume()
            return shadowOf(screen.get()).nextStartedActivity?.component?.className
        }
        assertNull(nextStarted())
        // Exactly 30 minutes away opens nothing.
        assertNull(returnAfter(30))
        app.setDisableSplash(true)
        assertNull(returnAfter(31))
        // setDisableSplash covered just the one return: the next 31-minute absence opens the
        // splash.
        assertEquals(HomeSplashActivity::class.java.name, returnAfter(31))
        assertFalse(screen.get().isFinishing)
    }

    @Test
    fun baseActivitiesGetTheTapHook() {
        val home = launch(HomeSplashActivity::class.java).get()
        // Reads the private listener by reflection; it is set once HomeSplashActivity is launched.
        val hook = BaseNoDbActivity::class.java.getDeclaredField("touchEventListener")
        hook.isAccessible = true
        assertNotNull(hook.get(home))
    }
}
