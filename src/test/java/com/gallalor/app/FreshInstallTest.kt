/*
 * Covers starts before the agreement is accepted: the splash hands over to AgreementActivity
 * without asking for the app config, declining closes every activity and leaves KEY_SHOW_GUIDE
 * reading true, and agreeing writes it false and opens the splash, whose next start requests the
 * config once.
 */
package com.gallalor.app

import android.view.View
import com.gallalor.splash.R
import com.gallalor.splash.activity.AgreementActivity
import com.gallalor.splash.activity.HomeSplashActivity
import com.garrilix.common.app.ActivityUtils
import com.garrilix.mvvm.utils.data.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FreshInstallTest : AppTestBase() {

    @Test
    fun freshInstallOpensTheAgreementPage() {
        val splash = launch(HomeSplashActivity::class.java)
        assertEquals(AgreementActivity::class.java.name, nextStarted())
        assertTrue(splash.get().isFinishing)
        // Zero config requests: the backend is not asked before agreement.
        assertEquals(0, backend.count("Index/appConfig"))
    }

    @Test
    fun decliningClosesTheAppAndAgreeingRunsTheSplashFlow() {
        val declined = launch(AgreementActivity::class.java).get()
        declined.findViewById<View>(R.id.agreement_disagree_btn).performClick()
        assertTrue(declined.isFinishing)
        assertTrue(ActivityUtils.getInstance().isActivityStackEmpty)
        assertNull(nextStarted())
        assertTrue(MMKVUtils.getBool("KEY_SHOW_GUIDE", true))

        val agreement = launch(AgreementActivity::class.java).get()
        agreement.findViewById<View>(R.id.agreement_agree_btn).performClick()
        assertFalse(MMKVUtils.getBool("KEY_SHOW_GUIDE", true))
        assertEquals(HomeSplashActivity::class.java.name, nextStarted())
        assertTrue(agreement.isFinishing)
        launch(HomeSplashActivity::class.java)
        // The backend answers on other threads, hence idleUntil rather than a single idle.
        idleUntil { backend.count("Index/appConfig") == 1 }
    }
}
