package com.gallalor.app

import com.gallalor.splash.activity.AgreementActivity
import com.gallalor.splash.activity.HomeSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FreshInstallTest : AppTestBase() {

    @Test
    fun freshInstallOpensTheAgreementPage() {
        val splash = launch(HomeSplashActivity::class.java)
        assertEquals(AgreementActivity::class.java.name, nextStarted())
        assertTrue(splash.get().isFinishing)
        assertEquals(0, backend.count("Index/appConfig"))
    }
}
