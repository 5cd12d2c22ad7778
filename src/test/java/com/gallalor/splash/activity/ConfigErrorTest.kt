/*
 * Starts the splash as a returning user with the served app config set to an error status, and
 * checks what each status leads to: 11005 toasts, then closes with no page opened; 11006 and 11007
 * toast the backend message and empty the activity stack; 11060 opens ToolErrorActivity with the
 * message; a status of 500 is retried and falls back to the cached config. 11003 ends the process,
 * so it runs Rebirth11003 in a child JVM and checks its printed line.
 */
package com.gallalor.splash.activity

import android.widget.TextView
import com.gallalor.app.AppTestBase
import com.gallalor.splash.R
import com.garrilix.common.app.ActivityUtils
import com.garrilix.common.utils.AppConfigCacheManager
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.mvvm.utils.data.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.lang.management.ManagementFactory

/** The backend answers the app config of a returning start with an error status. */
class ConfigErrorTest : AppTestBase() {
    @Before
    fun returning() = MMKVUtils.put("KEY_SHOW_GUIDE", false)

    private fun answer(status: Int, msg: String? = null): HomeSplashActivity {
        // Edits the config entry the backend serves and resets toasts, so a toast from an earlier
        // start cannot satisfy a wait.
        val config = backend.data.getJSONObject("appConfig").getJSONObject("81046")
        config["status"] = status
        config["msg"] = msg
        ShadowToast.reset()
        return launch(HomeSplashActivity::class.java).get()
    }

    @Test
    fun code11005ToastsThenClosesEveryActivityAndOpensNoHomePage() {
        val splash = answer(11005)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您已成功注销账号，感谢您的使用！", ShadowToast.getTextOfLatestToast())
        assertFalse(splash.isFinishing)
        // The toast comes first; the splash finishes about a second later and nothing opens within
        // six more seconds.
        runClock(1000)
        assertTrue(splash.isFinishing)
        runClock(6000)
        assertNull(nextStarted())
    }

    @Test
    fun codes11006And11007ShowTheirTextAndCloseEveryActivity() {
        for (code in listOf(11006, 11007)) {
            stopBackend()
            startBackend() // a fresh process: no earlier answer in AppInitModel
            val splash = answer(code, "msg $code")
            idleUntil { splash.isFinishing }
            assertEquals("msg $code", ShadowToast.getTextOfLatestToast())
            assertTrue(ActivityUtils.getInstance().isActivityStackEmpty)
        }
    }

    @Test
    fun code11060OpensTheErrorPageWithTheMessage() {
        val splash = answer(11060, "工具维护中")
        idleUntil { splash.isFinishing }
        // The error page is built from the intent the splash started, to read its message.
        val error = Robolectric.buildActivity(ToolErrorActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("工具维护中", error.findViewById<TextView>(R.id.tool_error_msg_tv).text)
    }

    @Test
    fun otherFailuresAreRetriedThenTheCachedConfigIsUsed() {
        AppConfigCacheManager.saveRawAppConfigCache("""{"app_h5_url":"https://cached.example.com/"}""")
        val splash = answer(500)
        // idleUntil alone does not move the clock, so runClock lets the retry delays pass.
        idleUntil { splash.isFinishing.also { runClock(100) } }
        // Three config requests are made before the cached URL is used.
        assertEquals(3, backend.count("Index/appConfig"))
        val intent = shadowOf(app).nextStartedActivity
        val home = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, intent).setup().get()
        assertEquals("https://cached.example.com/", shadowOf(home.findViewById<android.webkit.WebView>(R.id.web_home_web_view)).lastLoadedUrl)
    }

    /** The app exits its process on 11003, so it runs in a child JVM (Rebirth11003). */
    @Test
    fun code11003WipesTheUidAndDataAndRestartsTheApp() {
        val java = System.getProperty("java.home") + "/bin/java"
        val command = listOf(java) + ManagementFactory.getRuntimeMXBean().inputArguments +
            listOf("-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", Rebirth11003::class.java.name)
        // Runs Rebirth11003 under the same JVM options and classpath and reads its merged output
        // until the child exits.
        val out = ProcessBuilder(command).redirectErrorStream(true).start().inputStream.bufferedReader().readText()
        // Passing out as the message shows the child's whole output when the line is missing.
        assertTrue(out, out.contains("uid=[] guide=true restart=${HomeSplashActivity::class.java.name} clearTask=true"))
    }
}
