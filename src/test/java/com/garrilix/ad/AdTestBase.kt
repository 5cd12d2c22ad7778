package com.garrilix.ad

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity
import com.gallalor.app.AppTestBase
import com.gallalor.splash.fragment.tap as tapText
import com.garrilix.ad.msdk.MSdkModule
import com.garrilix.ad.msdk.presenter.AdScenePool
import com.garrilix.ad.msdk.presenter.IBestAdCallback
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Writes down a show's outcome: "show 1 100", "success 3 0.0", "failed 0", "skip 3". */
class Rec : IBestAdCallback {
    /**
     * Callbacks can arrive on other threads while the test reads, so the list must allow
     * concurrent adds.
     */
    val ev = CopyOnWriteArrayList<String>()
    override fun show(type: Int, ecpm: String) { ev += "show $type $ecpm" }
    override fun success(type: Int, ecpm: String) { ev += "success $type $ecpm" }
    override fun failed(type: Int) { ev += "failed $type" }
    override fun skip(type: Int) { ev += "skip $type" }
}

/**
 * A host activity with an ad container. The clock restarts with each test: running it an hour further
 * than the test before lets the ads an earlier test of the class cached expire.
 */
abstract class AdTestBase : AppTestBase() {
    lateinit var host: Activity
    /**
     * This is the FrameLayout that host() sets as content.
     */
    val box: FrameLayout get() = host.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as FrameLayout

    @Before
    fun host() {
        // The nth test moves the clock n hours. The clock always ends up past the previous test's
        // time, however far that test ran it.
        ShadowSystemClock.advanceBy(Duration.ofHours(++tests))
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.setContentView(FrameLayout(host))
    }

    @After
    fun settle() {
        // The sleep lets background SDK threads post their work before the looper is drained.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the SDK as the app does and waits for the scenes; pools may cache. */
    fun startAds() {
        AdScenePool.isLoading = false
        // The scene is cleared so the wait below sees this init's scenes and not ones from an
        // earlier test.
        AdScenePool.liveAdScene.value = null
        MSdkModule.init(app)
        AdCodeIdsUtil.setCanCacheAd(true)
        idleUntil { AdScenePool.liveAdScene.value != null }
    }

    /** The next stand-in ad screen, created and settled. */
    fun screen(): Activity {
        // Peeking leaves the intent queued, and nextStartedActivity then takes it.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val a = Robolectric.buildActivity(Stub_Standard_Portrait_Activity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    fun tap(root: View, word: String) {
        tapText(root, word)
        // Work that the click posts runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun tap(a: Activity, word: String) = tap(a.window.decorView, word)

    companion object {
        private var tests = 0L
    }
}
