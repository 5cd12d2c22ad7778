package com.gallalor.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import com.bytedance.sdk.openadsdk.StandInAds
import com.gallalor.backend.BackendStandIn
import com.garrilix.ad.ExbAdControl
import com.garrilix.common.HostConfig
import com.garrilix.common.app.ActivityUtils
import com.garrilix.common.app.AppInitModel
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.model.AppConfigModel
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Runs the app as Robolectric creates it (App from the manifest) against the backend stand-in on a
 * loopback port. Static state of the app's singletons is reset before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var backend: BackendStandIn
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startBackend() {
        // Static state survives between tests in one JVM, so the singletons are reset here.
        ActivityUtils.getInstance().finishAllActivity()
        ActivityUtils.isFrontApp = false
        // Clears the value. The next line then undoes the version bump that this set causes.
        AppInitModel.appConfigLiveData.value = null
        // No value at all, as in a fresh process: a set null would reach the splash as a failed config.
        LiveData::class.java.getDeclaredField("mVersion").run { isAccessible = true; setInt(AppInitModel.appConfigLiveData, -1) }
        AppConfigModel.mAppConfigBean = AppConfigBean()
        ExbAdControl.stopAdMap.clear()
        StandInAds.ecpmByCodeId.clear()
        StandInAds.unfilledCodeIds.clear()
        backend = BackendStandIn()
        HostConfig.bbzHost = backend.start()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Runs the main looper (clock stopped) until the condition holds; the backend answers on real threads. */
    fun idleUntil(seconds: Int = 10, condition: () -> Boolean) {
        // A wall-clock deadline, because the looper's clock stays stopped.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("condition not met in $seconds s")
            // The sleep gives backend threads time to post their answers before the looper runs.
            Thread.sleep(20)
            // idle runs only the tasks due now; it never moves the clock.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Lets the app's clock run for the given time, in steps that leave room for the backend. */
    fun runClock(millis: Long) {
        var left = millis
        while (left > 0) {
            // Steps of at most 100 ms, e.g. 250 runs as 100, 100, 50.
            val step = minOf(left, 100L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            // Lets backend threads answer between steps.
            Thread.sleep(10)
            left -= step
        }
    }

    /** Builds, creates, starts and resumes the activity as the launcher would. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup()

    /** The class of the next activity the app started, or null. */
    fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className
}
