/*
 * Prepares a returning user with a saved uid and the 11003 status, starts the splash, and idles up
 * to 20 seconds for the process to exit. A shutdown hook prints the uid, KEY_SHOW_GUIDE, the next
 * started activity and whether it has FLAG_ACTIVITY_CLEAR_TASK, the line ConfigErrorTest matches.
 */
package com.gallalor.splash.activity

import android.content.Intent
import com.gallalor.app.AppTestBase
import com.garrilix.common.uid.UidUtil
import com.garrilix.mvvm.utils.data.MMKVUtils
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Run by ConfigErrorTest in a child JVM: a returning start answered with 11003; prints the state the exit leaves. */
class Rebirth11003 : AppTestBase() {
    @Test
    fun run() {
        MMKVUtils.put("KEY_SHOW_GUIDE", false)
        UidUtil.getInstance().saveUid("u1")
        backend.data.getJSONObject("appConfig").getJSONObject("81046")["status"] = 11003
        Runtime.getRuntime().addShutdownHook(Thread {
            val restart = shadowOf(app).nextStartedActivity
            println("uid=[${UidUtil.getInstance().readUid()}] guide=${MMKVUtils.getBool("KEY_SHOW_GUIDE", true)}" +
                " restart=${restart?.component?.className} clearTask=${restart?.flags?.and(Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0}")
        })
        launch(HomeSplashActivity::class.java)
        idleUntil(20) { false }
    }
}
