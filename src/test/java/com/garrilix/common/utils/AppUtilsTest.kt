/*
 * Checks AppUtils against Robolectric's package manager: whether a package is installed, whether
 * an intent resolves, launching another app with an id, opening a URL through a chooser, the
 * toasts for an empty URL or no browser, and the query parameters added to an app URL.
 */
package com.garrilix.common.utils

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.gallalor.app.AppTestBase
import com.gallalor.splash.activity.AgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AppUtilsTest : AppTestBase() {

    /** Installs an app with one activity that has the filter. */
    private fun install(pkg: String, filter: IntentFilter) = ComponentName(pkg, "$pkg.Main").also {
        shadowOf(app.packageManager).addActivityIfNotPresent(it)
        shadowOf(app.packageManager).addIntentFilterForActivity(it, filter)
    }

    /**
     * An ACTION_MAIN filter with the launcher category, as a launch intent for a package resolves
     * to.
     */
    private fun launcher() = IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }

    @Test
    fun tellsWhetherAPackageIsInstalled() {
        install("com.example.tool", launcher())
        assertTrue(AppUtils.isPackageExist("com.example.tool"))
        assertFalse(AppUtils.isPackageExist("com.example.absent"))
    }

    @Test
    fun tellsWhetherAnIntentCanBeHandled() {
        // AgreementActivity is an activity of this app, so an explicit intent for it resolves; an
        // action that nothing declares does not.
        assertTrue(AppUtils.isIntentAvailable(Intent(app, AgreementActivity::class.java)))
        assertFalse(AppUtils.isIntentAvailable(Intent("com.example.NOTHING")))
    }

    @Test
    fun launchesAnotherAppWithItsId() {
        val main = install("com.example.tool", launcher())
        AppUtils.launchApp("com.example.tool", 7)
        val started = shadowOf(app).nextStartedActivity
        // The launched intent targets the installed app's launcher activity.
        assertEquals(main, started.component)
        // The id is passed as the int extra "appId".
        assertEquals(7, started.getIntExtra("appId", 0))
    }

    @Test
    fun opensAUrlInABrowser() {
        // A browser here is an activity that views https links in the browsable and default
        // categories.
        install("com.example.browser", IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
        })
        AppUtils.openBrowser(app, "https://example.com/a.apk")
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the view intent, which carries the URL unchanged.
        assertEquals("https://example.com/a.apk",
            chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.dataString)
    }

    @Test
    fun anEmptyUrlOrNoBrowserOnlyToasts() {
        AppUtils.openBrowser(app, "")
        assertEquals("下载链接为空！", ShadowToast.getTextOfLatestToast())
        AppUtils.openBrowser(app, "https://example.com/a.apk")
        // With no browser installed, only this toast appears.
        assertEquals("本机没有安装浏览器", ShadowToast.getTextOfLatestToast())
        // Neither case starts an activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun createsTheAppUrlWithAndWithoutAQuery() {
        // Without a query, "?" starts it; appId 81046 and channel "official" are added.
        assertEquals("https://h/p?appId=81046&channelId=official", AppUtils.createUrlOfApp("https://h/p"))
        // An existing query is kept and the two parameters follow after "&".
        assertEquals("https://h/p?x=1&appId=81046&channelId=official", AppUtils.createUrlOfApp("https://h/p?x=1"))
    }
}
