/*
 * Checks AndroidAppViewModel.checkAppState against the backend's Index/appIsOverReview: the answer
 * lands in isPassTrialLiveData, the request carries the app id and channel plus the saved uid, a
 * second check sends no new request, and an empty answer or a failed connection yields false.
 */
package com.garrilix.common.model

import android.os.Looper.getMainLooper
import com.gallalor.app.AppTestBase
import com.garrilix.common.HostConfig
import com.garrilix.common.uid.UidUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AndroidAppViewModelTest : AppTestBase() {
    private val passed = AndroidAppViewModel.isPassTrialLiveData

    private fun check(): Boolean? {
        // Resets the live data so that idleUntil waits for this check's own answer.
        passed.value = null
        AndroidAppViewModel.checkAppState()
        idleUntil { passed.value != null }
        return passed.value
    }

    @Test
    fun asksTheBackendOnceWhetherTheAppIsOverReview() {
        UidUtil.getInstance().saveUid("u1")
        assertEquals(true, check())
        // The saved uid rides along with the app id and channel.
        assertEquals(mapOf("app_id" to "81046", "channel" to "official", "uid" to "u1"),
            backend.requests["Index/appIsOverReview"]!![0])
        AndroidAppViewModel.checkAppState()
        shadowOf(getMainLooper()).idle()
        Thread.sleep(500)
        // A second checkAppState, even after the looper idles and half a second of real time,
        // leaves the backend asked once.
        assertEquals(1, backend.count("Index/appIsOverReview"))
    }

    @Test
    fun anEmptyAnswerOrAFailureIsFalse() {
        backend.data.getJSONObject("appIsOverReview").clear()
        assertEquals(false, check())
        // Here the request has no uid key.
        assertEquals(mapOf("app_id" to "81046", "channel" to "official"), backend.requests["Index/appIsOverReview"]!![0])
        // Nothing listens on port 1 of localhost, so the request fails; that too gives false.
        HostConfig.bbzHost = "http://127.0.0.1:1/"
        assertEquals(false, check())
    }
}
