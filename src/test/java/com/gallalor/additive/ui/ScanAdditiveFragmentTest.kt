/*
 * Tests the barcode scan page that a web page opens from its script, shown in
 * BaseReplaceFragmentActivity. openScan must run first: it grants the given permissions, has the
 * page call intoScanPage, builds the container from the intent started for a result, and keeps
 * page, web, request and screen for the other helpers. image draws EAN-13 pictures, pick answers
 * the image picker, and closeInto passes the finished scan's result back so the page's reply can
 * be checked.
 */
package com.gallalor.additive.ui

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.provider.Settings
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity
import androidx.databinding.DataBindingUtil
import com.gallalor.additive.BR
import com.gallalor.additive.R
import com.gallalor.app.AppTestBase
import com.gallalor.splash.fragment.answerPermissions
import com.gallalor.splash.fragment.call
import com.gallalor.splash.fragment.find
import com.gallalor.splash.fragment.lastReply
import com.gallalor.splash.fragment.openWebPage
import com.gallalor.splash.fragment.tap
import com.garrilix.ad.AdCodeIdsUtil
import com.garrilix.ad.msdk.MSdkModule
import com.garrilix.ad.msdk.presenter.AdScenePool
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * TurningBitmap makes bitmaps created with a Matrix really turned, which the sideways-barcode test
 * relies on.
 */
@Config(shadows = [TurningBitmap::class])
class ScanAdditiveFragmentTest : AppTestBase() {

    private lateinit var page: Activity
    private lateinit var web: BridgeWebView
    private lateinit var request: Intent
    private lateinit var screen: ActivityController<BaseReplaceFragmentActivity>

    /** The page's script opens the scan page for a result; returns the scan page. */
    private fun openScan(vararg granted: String): Activity {
        shadowOf(app).grantPermissions(*granted)
        openWebPage().let { page = it.first; web = it.second }
        web.call("intoScanPage")
        // Kept so closeInto can answer exactly this launch.
        request = shadowOf(page).nextStartedActivityForResult.intent
        screen = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, request)
        // setup creates, starts and resumes the container, which looks up the fragment under the
        // intent's key.
        return screen.setup().get()
    }

    /** Hands the closed scan page's result to the web page, as the system does. */
    private fun closeInto(scan: Activity) {
        assertTrue(scan.isFinishing)
        shadowOf(page).receiveResult(request, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        // Runs the clock so the web page can handle the result before a test reads its reply.
        runClock(100)
    }

    /** An image file with the EAN-13 code (none when null), turned 90 degrees when asked. */
    private fun image(code: String?, turned: Boolean = false): Uri {
        // A null code still encodes a valid number so the picture keeps the same size, but every
        // pixel is then painted white.
        val m = MultiFormatWriter().encode(code ?: "6901234567892", BarcodeFormat.EAN_13, 300, 150)
        // Turned swaps width and height, so a wide matrix gives a tall bitmap, and each module is
        // written at (y, x).
        val b = Bitmap.createBitmap(if (turned) m.height else m.width, if (turned) m.width else m.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until m.width) for (y in 0 until m.height) {
            val c = if (code != null && m[x, y]) Color.BLACK else Color.WHITE
            if (turned) b.setPixel(y, x, c) else b.setPixel(x, y, c)
        }
        val f = File(app.cacheDir, "code$turned.png")
        f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /** Taps 相册 (unless the picker is up already) and hands the picker's answer back. */
    private fun pick(scan: Activity, uri: Uri?, tapFirst: Boolean = true) {
        // tapFirst is false when granting the photo permission has already opened the picker.
        if (tapFirst) tap(scan.window.decorView, "相册")
        val picker = shadowOf(scan).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", picker.action to picker.type)
        // A null uri is answered as a cancelled pick: result code 0 with an empty data intent.
        shadowOf(scan).receiveResult(picker, if (uri != null) Activity.RESULT_OK else 0, Intent().setData(uri))
    }

    @Test
    fun pickedBarcodeAnswersThePage() {
        // Only the camera is granted, so tapping 相册 first asks for the photo permission.
        val scan = openScan(CAMERA)
        tap(scan.window.decorView, "相册")
        // The explanation for the photo permission is shown exactly once while the request is
        // pending.
        assertEquals(1, find(scan.window.decorView, "获取您的相册权限用于扫描条形码识别食品添加剂，请授权允许。").size)
        assertEquals(listOf(READ_MEDIA_IMAGES), answerPermissions(scan, true))
        // Granting opened the picker by itself, so pick must not tap again.
        pick(scan, image("6901234567892"), tapFirst = false)
        idleUntil { scan.isFinishing }
        closeInto(scan)
        // The scanned number reaches the page's script as a JSON reply with result true.
        assertEquals("""{"result":true,"data":"6901234567892"}""", web.lastReply()!!.toJSONString())
    }

    @Test
    fun sidewaysBarcodeIsTurnedAndRead() {
        val scan = openScan(CAMERA, READ_MEDIA_IMAGES)
        pick(scan, image("4006381333931", turned = true))
        idleUntil { scan.isFinishing }
        assertEquals("4006381333931", shadowOf(scan).resultIntent.getStringExtra("scan_code"))
    }

    @Test
    fun noBarcodeOrCancelledPickKeepsScanning() {
        val scan = openScan(CAMERA, READ_MEDIA_IMAGES)
        // A cancelled pick makes no toast, even after 500 ms, and scanning goes on.
        pick(scan, null)
        runClock(500)
        assertNull(ShadowToast.getTextOfLatestToast())
        pick(scan, image(null))
        // An all-white picture ends in the 条形码解析失败 toast but leaves the page open.
        idleUntil { ShadowToast.getTextOfLatestToast() == "条形码解析失败" }
        assertFalse(scan.isFinishing)
    }

    @Test
    fun openingShowsTheAdAndBackClosesWithoutReply() {
        MSdkModule.init(app)
        idleUntil { AdScenePool.adSceneMap.size == 4 }
        AdCodeIdsUtil.setCanCacheAd(true)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        // A light sensor exists so the page has one to listen to; exactly one listener is expected
        // once it opens.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
        val scan = openScan(CAMERA)
        assertEquals(1, sensors.listeners.size)
        // The opening ad shows as its own activity, started from the app.
        idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == Stub_Standard_Portrait_Activity::class.java.name }
        // The last ad switch request carries the identification of this page's ad.
        assertEquals("home_page_click_code_cqp_ad", backend.requests["Ad/adSwitch"]!!.last()["identification"])
        scan.findViewById<android.view.View>(R.id.ivBack).performClick()
        closeInto(scan)
        assertNull(web.lastReply())
        // the closed page lets go of the scanner
        screen.pause().stop().destroy()
        assertEquals(0, sensors.listeners.size)
    }

    @Test
    fun bindingVariableIdsHaveTheirNames() {
        assertEquals(listOf("click", "controller", "vm"), listOf(BR.click, BR.controller, BR.vm).map(DataBindingUtil::convertBrIdToString))
    }

    @Test
    fun cameraPermissionBranches() {
        // First request: the tips stay up while the system asks; a refusal closes the page.
        var scan = openScan()
        assertEquals(1, find(scan.window.decorView, "权限说明").size)
        // answerPermissions(false) refuses and returns the permissions that were asked for, here
        // just CAMERA.
        assertEquals(listOf(CAMERA), answerPermissions(scan, false))
        assertEquals(0, find(scan.window.decorView, "权限说明").size)
        assertTrue(scan.isFinishing)
        // The system no longer asks: the hint offers the settings page; declining closes the page.
        scan = openScan()
        tap(scan.window.decorView, "不跳转")
        assertTrue(scan.isFinishing)
        scan = openScan()
        assertEquals(1, find(scan.window.decorView, "跳转到设置页，开启“添加剂查询”相机权限？").size)
        tap(scan.window.decorView, "跳转")
        // Accepting starts the app's details settings page for a result.
        val settings = shadowOf(scan).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        shadowOf(app).grantPermissions(CAMERA)
        // Granting before the settings result makes the page start the camera on return.
        shadowOf(scan).receiveResult(settings, 0, null)
        // The camera starts; Robolectric has no camera, which must leave the page open.
        idleUntil { ShadowLog.getLogs().any { it.msg.contains("No available camera") } }
        // The clock runs 500 ms more to show the page stays open after the camera failure.
        runClock(500)
        assertFalse(scan.isFinishing)
    }
}
