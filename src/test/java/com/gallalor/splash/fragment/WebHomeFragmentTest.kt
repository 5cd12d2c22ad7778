/*
 * Drives WebHomeFragment's JavaScript bridge under Robolectric the way a page's script would, then
 * checks the replies, ad screens, views and navigation that result. The top-level helpers open the
 * fragment inside BaseReplaceFragmentActivity, build the activity the app started, send bridge
 * calls, read the reply out of the last URL the web view loaded, and answer permission requests.
 * Ad tests first call adsReady, which renames the backend's ad code ids with a shared counter and
 * waits for the SDK to load them. Calls made through the "android" JsInteraction go through
 * fromPage, which runs them on another thread and then advances the clock.
 */
package com.gallalor.splash.fragment

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.WebChromeClient.FileChooserParams
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bytedance.sdk.openadsdk.StandInAds
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity
import com.gallalor.app.AppTestBase
import com.gallalor.splash.R
import com.gallalor.splash.web.ExbWebJsHandler
import com.garrilix.ad.AdCodeIdsUtil
import com.garrilix.ad.msdk.MSdkModule
import com.garrilix.ad.msdk.presenter.AdScenePool
import com.garrilix.common.model.AppConfigModel
import com.garrilix.common.uid.UidUtil
import com.garrilix.common.utils.AppConfigCacheManager
import com.garrilix.common.webview.JsInteraction
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.mvvm.utils.data.MMKVUtils
import com.github.lzyzsd.jsbridge.BridgeWebView
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

/** Opens the page as the app does (a WebHomeFragment in BaseReplaceFragmentActivity). */
fun AppTestBase.openWebPage(url: String = "https://h5.example.com/"): Pair<Activity, BridgeWebView> {
    // replaceFragment makes the app start an activity, so the page returned is the one started()
    // builds, not this host.
    val host = launch(BaseReplaceFragmentActivity::class.java).get()
    BaseReplaceFragmentActivity.replaceFragment(WebHomeFragment(url), host)
    // The pair is the page activity and the bridge web view found in its layout.
    return started().let { it to it.web() }
}

fun Activity.web(): BridgeWebView = findViewById(R.id.web_home_web_view)

/** Builds the activity the app started last. */
fun AppTestBase.started(): Activity {
    var intent: Intent? = null
    // Polls until the app has started an activity. nextStartedActivity removes the intent it
    // returns, so each call to started() takes one start from the queue.
    idleUntil { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
    // setup() takes the activity through create, start, resume and visible, so its views exist
    // when the caller looks them up.
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** The reply the page's script got last, null when the page got none since its call. */
fun BridgeWebView.lastReply(): JSONObject? = shadowOf(this).lastLoadedUrl.takeIf { it.contains("_reply(") }
    ?.let { JSON.parseObject(JSONArray("[" + it.substringAfter("_reply(").dropLast(1) + "]").getString(1)) }

/** Calls a handler as the page's script does; the reply, when it came at once. */
fun BridgeWebView.call(name: String, data: String = "{}"): JSONObject? {
    // Loading about:blank first clears any earlier _reply URL, so lastReply stays null until this
    // call is answered.
    loadUrl("about:blank")
    send(name, data, "cb")
    // lastReply reads the arguments of the last _reply(...) load as a JSON array and parses its
    // second element as the reply object. A handler that answers later leaves this null.
    return lastReply()
}

/** Answers the activity's last permission request as the system does; returns what it asked for. */
fun AppTestBase.answerPermissions(activity: Activity, grant: Boolean): List<String> {
    // Intents started for a result are pulled one at a time, and any that are not the system
    // permission request are dropped. If no such request exists, first() throws.
    val request = generateSequence { shadowOf(activity).nextStartedActivityForResult }
        .first { it.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" }.intent
    val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    // Permissions are granted before the result is delivered, so a permission check made in the
    // activity's callback already sees them.
    if (grant) shadowOf(app).grantPermissions(*names)
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent(request)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (grant) 0 else -1 }))
    // Advances the clock so work the activity posted on receiving the result runs before this
    // returns.
    runClock(100)
    return names.toList()
}

/**
 * findViewsWithText matches text that contains the string. The filter then keeps only exact
 * matches, and the cast assumes every hit is a TextView.
 */
fun find(root: View, text: String) = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
    .filter { (it as TextView).text.toString() == text }

/**
 * first() throws when no view has exactly this text.
 */
fun tap(root: View, text: String) = find(root, text).first().performClick()

class WebHomeFragmentTest : AppTestBase() {

    companion object {
        /**
         * The counter lives in the companion, so it keeps counting across every test in the run,
         * and each adsReady call gets a fresh prefix.
         */
        var n = 0
    }

    /** Starts the ad SDK with code ids of this test's own, so no ad cached by another test serves it. */
    private fun adsReady(): JSONObject {
        // The backend's config object is edited in place, so the SDK reads the renamed ids when it
        // fetches its config.
        val ids = backend.data.getJSONObject("adConfCode")
        // Each id gets the next counter value as a prefix. For example, id X becomes 1X in one
        // call and 2X in the next.
        for (k in ids.keys.toList()) ids[k] = "${++n}${ids[k]}"
        // This is reset before init, so a value left over from an earlier test can't hold the wait
        // below.
        AdScenePool.isLoading = false
        MSdkModule.init(app)
        // Ready means the SDK reports the renamed feed id for type "1" and no scene load is still
        // running.
        idleUntil { AdCodeIdsUtil.getIdForType("1") == ids["feed_id"] && !AdScenePool.isLoading }
        AdCodeIdsUtil.setCanCacheAd(true)
        return ids
    }

    /** Waits for the reply of a call whose answer comes later. */
    private fun BridgeWebView.reply(): JSONObject {
        // For handlers that answer after call() returns. The result is the reply's "data" object.
        idleUntil { lastReply() != null }
        return lastReply()!!.getJSONObject("data")
    }

    @Test
    fun adCacheQuestionsAnswerByScene() {
        val (_, web) = openWebPage()
        // Marks the renamed inter id as unfilled in StandInAds, so that scene never caches.
        StandInAds.unfilledCodeIds.add(adsReady().getString("inter_id"))
        // Sends the call again on each poll until the reward scene reports a cached ad.
        idleUntil { web.call("hasAdCached", """{"adType":"reward_ad"}""")!!.getBooleanValue("data") }
        // Gives the inter load time to fail before its cache is asked about.
        runClock(500)
        assertFalse(web.call("hasAdCached", """{"adType":"inter_ad"}""")!!.getBooleanValue("data"))
        // Data that is not JSON still gets a reply, with data false.
        assertFalse(web.call("hasAdCached", "oops")!!.getBooleanValue("data"))
        assertTrue(web.call("hasMixAdCached", """{"ad_type":"7"}""")!!.getBooleanValue("data"))
        assertFalse(web.call("hasMixAdCached", """{"ad_type":"6"}""")!!.getBooleanValue("data"))
    }

    @Test
    fun rewardAdRepliesSuccessWithEcpmOrSkip() {
        val (_, web) = openWebPage()
        // Sets the ecpm the renamed reward id reports. The "250" comes back in the success reply.
        StandInAds.ecpmByCodeId[adsReady().getString("reward_id")] = "250"
        idleUntil { web.call("hasMixAdCached", """{"ad_type":"7"}""")!!.getBooleanValue("data") }
        // The reply to a show comes only after the ad screen closes, so it is read with reply().
        web.call("showRewardAd", """{"text":"web","showTimes":"1"}""")
        // Taps 完成 and then 关闭 on the ad screen, which leads to type 1 with the ecpm.
        started().window.decorView.let { tap(it, "完成"); tap(it, "关闭") }
        assertEquals("""{"ecpm":"250","type":1}""", web.reply().toJSONString())
        // Waits for the reward cache to refill before showing again.
        idleUntil { web.call("hasMixAdCached", """{"ad_type":"7"}""")!!.getBooleanValue("data") }
        web.call("showRewardAd", """{"text":"web"}""")
        // Tapping only 关闭 on this second show leads to type 3.
        tap(started().window.decorView, "关闭")
        assertEquals(3, web.reply().getIntValue("type"))
    }

    @Test
    fun cpAndSplashAdsReplyTheirOutcome() {
        val (_, web) = openWebPage()
        StandInAds.unfilledCodeIds.add(adsReady().getString("inter_id"))
        web.call("showCpAd", """{"text":"web","showTimes":"1"}""")
        // With the inter id unfilled, the CP ad's reply is type 2.
        assertEquals(2, web.reply().getIntValue("type"))
        idleUntil { web.call("hasAdCached", """{"adType":"splash_ad"}""")!!.getBooleanValue("data") }
        web.call("showSplashAd", """{"text":"web","showTimes":"1"}""")
        started()
        // Builds the splash screen, then advances the clock far enough for it to finish on its
        // own.
        runClock(6000)
        assertEquals("""{"ecpm":"100","type":1}""", web.reply().toJSONString())
    }

    @Test
    fun otherMixTypesGoToThePresenter() {
        val (_, web) = openWebPage()
        adsReady()
        // This call uses the showMixAd handler with a numeric ad_type and a timeout, not
        // showRewardAd.
        web.call("showMixAd", """{"ad_type":7,"module_type":"web","ad_num":"1","timeout_period":3}""")
        started().window.decorView.let { tap(it, "完成"); tap(it, "关闭") }
        assertEquals("""{"ecpm":"100","type":1}""", web.reply().toJSONString())
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun mixFeedAdSitsAtThePageRectUntilClosed() {
        val (page, web) = openWebPage()
        adsReady()
        // The rect is in page units, and the reply comes once the feed ad has shown.
        web.call("showMixAd", """{"ad_type":8,"feedAdId":"f1","left":10,"top":20,"width":300,"height":100,"ad_num":"1"}""")
        assertEquals("""{"ecpm":"100","type":1}""", web.reply().toJSONString())
        val root = page.findViewById<RelativeLayout>(R.id.web_home_root)
        // The root holds two children before the ad, so the ad's container is the child at index
        // 1.
        val box = root.getChildAt(1)
        (box.layoutParams as RelativeLayout.LayoutParams).run {
            // At xhdpi every rect value is doubled: left 10→20, top 20→40, width 300→600, height
            // 100→200.
            assertEquals(listOf(20, 40, 600, 200), listOf(leftMargin, topMargin, width, height))
        }
        assertEquals(
            """{"result":true,"data":{"hasAd":true,"feedAdId":"f1"}}""",
            web.call("mixFeedAdContainerHasAd", """{"feedAdId":"f1"}""")!!.toJSONString()
        )
        // hideContainer echoes the feedAdId as its data and sets the container to GONE.
        assertEquals("""{"result":true,"data":"f1"}""", web.call("hideContainer", """{"feedAdId":"f1"}""")!!.toJSONString())
        assertEquals(View.GONE, box.visibility)
        web.call("showContainer", """{"feedAdId":"f1"}""")
        assertEquals(View.VISIBLE, box.visibility)
        tap(box, "关闭")
        // Advances the clock so the close is reported to the page as a script load naming the
        // feedAdId.
        runClock(100)
        assertEquals("javascript:handleFeedAdClose('f1')", shadowOf(web).lastLoadedUrl)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun insertedFeedAdGetsAnIdAndIsRemoved() {
        val (page, web) = openWebPage()
        adsReady()
        // The first insert finds nothing cached: it fails (see errorReplies) and starts a load.
        for (i in 1..2) {
            web.call("insertFeedAd", """{"feedAdId":"","left":0,"top":50,"width":320,"height":90}""")
            idleUntil { web.lastReply() != null }
        }
        val id = web.lastReply()!!.getString("feedAdId")
        assertEquals(true, web.lastReply()!!["result"])
        assertTrue(id.isNotBlank())
        val root = page.findViewById<RelativeLayout>(R.id.web_home_root)
        // Top 50 becomes 100 at xhdpi. The new view lands at index 2, after the root's two
        // children.
        assertEquals(100, (root.getChildAt(2).layoutParams as RelativeLayout.LayoutParams).topMargin)
        assertEquals(1, find(root.getChildAt(2), "广告").size)
        assertEquals("""{"result":true,"data":true}""", web.call("removeFeedAd", """{"feedAdId":"$id"}""")!!.toJSONString())
        // A successful remove takes the ad view out of the root, and a second remove of the same
        // id replies data false.
        assertEquals(2, root.childCount)
        assertEquals(false, web.call("removeFeedAd", """{"feedAdId":"$id"}""")!!["data"])
    }

    @Test
    fun errorReplies() {
        val (_, web) = openWebPage()
        // With the feed id unfilled, no feed ad can load for the calls below.
        StandInAds.unfilledCodeIds.add(adsReady().getString("feed_id"))
        // An unknown container id gives result false, with the id echoed as data.
        assertEquals("""{"result":false,"data":"x"}""", web.call("showContainer", """{"feedAdId":"x"}""")!!.toJSONString())
        assertEquals(false, web.call("hideContainer", """{"feedAdId":"x"}""")!!["result"])
        web.call("showMixAd", """{"ad_type":8,"feedAdId":"f2","ad_num":"1","timeout_period":1}""")
        // The type 8 mix ad fails within its one-second timeout and replies type 2.
        assertEquals(2, web.reply().getIntValue("type"))
        web.call("insertFeedAd", """{"feedAdId":"f3"}""")
        idleUntil { web.lastReply() != null }
        // The failed insert echoes the requested feedAdId beside result and data false.
        assertEquals("""{"result":false,"data":false,"feedAdId":"f3"}""", web.lastReply()!!.toJSONString())
    }

    @Test
    fun codeVersionAndTabSelection() {
        val (_, web) = openWebPage()
        // The same code version is given as both result and data.
        assertEquals("""{"result":"100","data":"100"}""", web.call("getCodeVersion")!!.toJSONString())
        ExbWebJsHandler().selectTab(web, 2)
        // selectTab pushes a _call script to the page, with the index wrapped as {"data":2} and an
        // empty callback.
        assertEquals("""javascript:WebViewJavascriptBridge._call("selectTab","{\"data\":2}","")""", shadowOf(web).lastLoadedUrl)
    }

    // The interface the page's script sees is the one registered under the name "android".
    private fun js(web: BridgeWebView) = shadowOf(web).getJavascriptInterface("android") as JsInteraction

    /** Runs the script's calls on a thread of their own, as the page does. */
    private fun fromPage(web: BridgeWebView, block: JsInteraction.() -> Unit) {
        // Joining the thread makes the call finish first, and the clock then runs whatever it
        // posted to the main thread.
        thread { js(web).block() }.join()
        runClock(100)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun pageReadsTheAppFacts() {
        // The uid, cached config, record number and absent SIM are set before the page opens, so
        // the getters read them.
        UidUtil.getInstance().saveUid("u9")
        AppConfigCacheManager.saveRawAppConfigCache("""{"app_h5_url":"h"}""")
        AppConfigModel.mAppConfigBean.app_record_number = "ICP-1"
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        val js = js(openWebPage().second)
        assertEquals(
            listOf("""{"app_h5_url":"h"}""", "u9", "81046", "添加剂查询", "1", "1.0.0", "", "official", "1", 24, "ICP-1"),
            js.run {
                listOf(getAppConfigData(), getUid(), getAppId(), getAppName(), getVersion(), getVersionName(),
                    getCurHost(), getChannel(), getSimCard(), getStatusBarHeight(), getAppRecordNumber())
            }
        )
        // The icon must be a PNG data URI of base64 characters.
        assertTrue(js.getAppIcon().matches(Regex("data:image/png;base64,iVBOR[\\w+/=]+")))
    }

    @Test
    fun closeAndGoBackClosePage() {
        // Each of the three ways to close runs against a fresh page.
        for (close in listOf<JsInteraction.() -> Unit>({ close() }, { goBack() }, { goBack("x") })) {
            val (page, web) = openWebPage()
            fromPage(web, close)
            assertTrue(page.isFinishing)
        }
    }

    @Test
    fun pageOpensLinksAndTheAccountPage() {
        val (_, web) = openWebPage()
        fromPage(web) { gotoNewPager("https://h5.example.com/b") }
        // gotoNewPager starts a new page that loads the given link.
        assertEquals("https://h5.example.com/b", shadowOf(started().web()).lastLoadedUrl)
        fromPage(web) { destroyAccount("https://h5.example.com/off") }
        // destroyAccount stores the link in MMKV and also opens it in a new page.
        assertEquals("https://h5.example.com/off", MMKVUtils.getString("KEY_DESTROY_ACCOUNT_LINK", ""))
        assertEquals("https://h5.example.com/off", shadowOf(started().web()).lastLoadedUrl)
    }

    @Test
    fun playAdPlaysTheNamedAd() {
        // The web_ad switch is added to the backend before the page opens, so playAd can look it
        // up by name.
        backend.data.getJSONObject("adSwitch").put("web_ad", JSON.parseObject(
            """{"ad_type":"7","ad_num":"1","is_continue":"1","module_type":"web","timeout_period":"3"}"""))
        val (_, web) = openWebPage()
        adsReady()
        fromPage(web) { playAd("web_ad") }
        assertEquals(Stub_Standard_Portrait_Activity::class.java, started().javaClass)
        // The name passed to playAd is sent to Ad/adSwitch as the identification.
        assertEquals("web_ad", backend.requests["Ad/adSwitch"]!!.last()["identification"])
    }

    @Test
    fun recallAuthShowsItsDialog() {
        fromPage(openWebPage().second) { recallAuth() }
        // recallAuth shows an alert dialog titled 撤回授权.
        assertEquals("撤回授权", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    /** The page's file input; returns what it was handed back (a list, null for nothing). */
    private fun pick(page: Activity, web: BridgeWebView, grant: Boolean, picked: Uri?): List<Uri>? {
        // Uri.EMPTY marks "callback never called". A null result means the callback got null, and
        // a list holds the Uris it got.
        var got: List<Uri>? = listOf(Uri.EMPTY)
        shadowOf(web).webChromeClient!!.onShowFileChooser(web, { got = it?.toList() }, object : FileChooserParams() {
            // Mode 0 is FileChooserParams.MODE_OPEN, for a single file.
            override fun getMode() = 0
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = null
        })
        runClock(100)
        // The first dialog asks for confirmation, and tapping 去开启 goes on to the permission
        // request.
        ShadowDialog.getLatestDialog().window!!.decorView.run {
            assertEquals(1, find(this, "是否确认开启权限？").size)
            tap(this, "去开启")
        }
        runClock(100)
        // While the request is pending, a second dialog explains the storage permission.
        assertEquals(1, find(ShadowDialog.getLatestDialog().window!!.decorView, "存储空间授权信息提示").size)
        // Only READ_MEDIA_IMAGES is requested, and answerPermissions answers it with grant or
        // denial.
        assertEquals(listOf(READ_MEDIA_IMAGES), answerPermissions(page, grant))
        if (grant) {
            val chooser = shadowOf(page).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
            // Result code 0 is RESULT_CANCELED. With no pick, the chooser is cancelled and the
            // data is null.
            shadowOf(page).receiveResult(chooser.intent, if (picked != null) Activity.RESULT_OK else 0, Intent().setData(picked))
        }
        return got
    }

    @Test
    fun fileInputHandsBackThePickedImage() {
        val (page, web) = openWebPage()
        val image = Uri.parse("content://media/external/images/media/7")
        assertEquals(listOf(image), pick(page, web, true, image))
    }

    @Test
    fun refusedOrCancelledPickHandsBackNothing() {
        val (page, web) = openWebPage()
        // A refused permission hands back null, while a cancelled chooser hands back an empty
        // list.
        assertNull(pick(page, web, false, null))
        assertEquals(emptyList<Uri>(), pick(page, web, true, null))
    }
}
