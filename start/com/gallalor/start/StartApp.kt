package com.gallalor.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.gallalor.backend.BackendStandIn
import com.gallalor.splash.activity.HomeSplashActivity
import com.garrilix.common.HostConfig
import com.garrilix.mvvm.utils.data.MMKVUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start: Robolectric is the phone. Starts the backend stand-in, launches HomeSplashActivity as the
 * launcher icon does, runs the app's clock in 100 ms steps, prints each screen it reaches, taps the
 * texts of the system property "taps" (comma-separated, in order) and saves the last screen as a PNG
 * under target/. Properties: "seconds" (app time, default 20), "returning=true" (the agreement was
 * already accepted), "config.status" (a status for the config answer, e.g. 11005), "config.msg" (its msg).
 * Surefire runs it only when named: mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Mirrors the task's back stack: the last controller is the screen on top.
     */
    private val stack = ArrayList<ActivityController<Activity>>()
    private var lastScreen = ""
    private var lastToast: String? = null

    @Test
    fun start() {
        val backend = BackendStandIn()
        HostConfig.bbzHost = backend.start()
        // A status that is not a number throws here, before the app starts.
        System.getProperty("config.status")?.let {
            backend.data.getJSONObject("appConfig").getJSONObject("81046")["status"] = it.toInt()
        }
        System.getProperty("config.msg")?.let { backend.data.getJSONObject("appConfig").getJSONObject("81046")["msg"] = it }
        if (System.getProperty("returning") == "true") {
            // Marks the guide as seen so a returning user's start is played.
            MMKVUtils.put("KEY_SHOW_GUIDE", false)
        }
        // Blank entries are dropped, so an empty or missing property means no taps; taps are made
        // in the given order.
        val taps = ArrayDeque(System.getProperty("taps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() })
        val app = RuntimeEnvironment.getApplication()
        val looper = shadowOf(Looper.getMainLooper())
        println("== start: backend at ${HostConfig.bbzHost}")
        // The app may end its process itself (it restarts on config status 11003).
        val exitHook = Thread {
            println("== the app exited its process; it had started ${shadowOf(app).nextStartedActivity}; stored: ${app.getSharedPreferences("mmkv", 0).all}")
            System.out.flush()
            Thread.sleep(500) // lets surefire pass the line on before the fork ends
        }
        Runtime.getRuntime().addShutdownHook(exitHook)
        // Same action, category and flag as the launcher icon, so the app takes the cold-start
        // path.
        open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, HomeSplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

        var last: Activity = stack.last().get()
        // One step is 100 ms of app time: 20 seconds gives 200 steps; a fraction is cut off, so
        // 2.55 gives 25.
        for (step in 0 until (System.getProperty("seconds", "20").toDouble() * 10).toInt()) {
            // Advances the app's clock so its timers fire.
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(20) // the backend answers on real threads
            // Runs what the backend threads posted during the sleep.
            looper.idle()
            // At most one started activity is taken per step; another waits for the next step.
            shadowOf(app).nextStartedActivity?.let { open(it) }
            // After opening, so an activity that finishes while starting is removed in the same
            // step.
            closeFinished()
            val toast = ShadowToast.getTextOfLatestToast()
            // Only a new text is printed; the same toast again is not repeated.
            if (toast != null && toast != lastToast) println("== toast: $toast")
            lastToast = toast
            val top = stack.lastOrNull()
            // An empty stack means the app finished every activity, so there is nothing left to
            // show or tap.
            if (top == null) {
                println("== the app closed its last screen")
                break
            }
            last = top.get()
            // The latest dialog counts only while it is showing; its views are searched after the
            // activity's.
            val roots = listOfNotNull(last.window.decorView,
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
            printScreen(last, roots)
            // A tap waits for later steps until its text is on screen; the next tap is never tried
            // before it.
            val view = taps.firstOrNull()?.let { text -> roots.firstNotNullOfOrNull { find(it, text) } }
            if (view != null) {
                println("== tap \"${taps.removeFirst()}\"")
                (generateSequence(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: view).performClick()
            }
        }
        if (taps.isNotEmpty()) println("== taps not made (text never shown): $taps")
        savePng(last)
        println("== the backend was asked:")
        backend.requests.forEach { (path, list) -> list.forEach { println("  $path $it") } }
        backend.stop()
        // Removed on a normal end so the exit message prints only when the app ended the process.
        Runtime.getRuntime().removeShutdownHook(exitHook)
    }

    /** Starts the activity of the intent on top, as the system would: the one below pauses and stops. */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        // Order as on a device: the one below pauses, the new one comes up, then the one below
        // stops.
        val below = stack.lastOrNull()
        below?.pause()
        // The intent must name its component; an implicit intent fails on the !! here.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        stack += Robolectric.buildActivity(cls, intent).setup()
        below?.stop()
    }

    /** Ends the finished activities; the one that comes back on top restarts and resumes. */
    private fun closeFinished() {
        val top = stack.lastOrNull()
        // filter builds a new list first, so removing from stack inside forEach does not disturb
        // the iteration.
        stack.filter { it.get().isFinishing }.forEach { it.close(); stack.remove(it) }
        val now = stack.lastOrNull()
        // Only a new top is restarted and resumed; a top that stayed is left as it is.
        if (now != null && now !== top) now.restart().resume()
    }

    /** Prints the screen when it differs from the last one printed (counting digits, e.g. a progress, as equal). */
    private fun printScreen(activity: Activity, roots: List<View>) {
        val lines = ArrayList<String>()
        roots.forEach { collect(it, lines) }
        val screen = activity.javaClass.name + lines.joinToString("") { "\n    $it" }
        val digits = Regex("\\d+")
        // Digits count as equal, so a countdown going from 3 to 2 does not reprint the screen
        // every step; lastScreen is still updated.
        if (screen.replace(digits, "#") != lastScreen.replace(digits, "#")) {
            println("== screen: $screen")
        }
        lastScreen = screen
    }

    private fun collect(view: View, out: MutableList<String>) {
        // A hidden view hides its whole subtree.
        if (!view.isShown) return
        if (view is WebView) {
            // A page's content is not views, so only the loaded url is printed.
            out += "web page: ${shadowOf(view).lastLoadedUrl}"
            return
        }
        if (view is TextView && !view.text.isNullOrBlank()) out += "\"${view.text}\""
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        // Compared after trimming, and only the whole text matches; part of a text does not.
        if (view is TextView && view.text?.toString()?.trim() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun savePng(activity: Activity) {
        val decor = activity.window.decorView
        // createBitmap throws on a zero width or height, which a view that was never laid out has.
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // A relative path, so it lands under the directory the test runs in.
        val file = File("target/StartApp-last-screen.png")
        file.parentFile!!.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== last screen (${activity.javaClass.simpleName}) saved as ${file.path}")
    }
}
