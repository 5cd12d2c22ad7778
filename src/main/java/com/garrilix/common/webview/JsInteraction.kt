/*
 * Exposes app and device details and navigation hooks to a web page through @JavascriptInterface
 * methods, which the page calls by name once an instance is registered on a WebView. Getters read
 * app-wide state such as JlApp.mApp, the config cache and the uid store, log the value and return
 * it. Action methods only log and forward to the listener fields, so the host must assign those
 * listeners before the page calls them; with a null listener a call just logs. Bridge calls run on
 * a WebView background thread, not the main thread.
 */
package com.garrilix.common.webview

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import com.garrilix.common.app.JlApp
import com.garrilix.common.dialog.RecallAuthDialog
import com.garrilix.common.listener.JsAdListener
import com.garrilix.common.listener.JsCloseListener
import com.garrilix.common.listener.JsGotoListener
import com.garrilix.common.model.AppConfigModel
import com.garrilix.common.uid.UidUtil
import com.garrilix.common.utils.ApkUtils
import com.garrilix.common.utils.AppConfigCacheManager
import com.garrilix.common.utils.BitmapUtils
import com.garrilix.mvvm.utils.calculate.DensityUtils
import com.garrilix.mvvm.utils.data.MMKVUtils
import com.garrilix.mvvm.utils.phone.SIMCardUtils
import com.garrilix.mvvm.utils.qmui.QMUIStatusBarHelper

class JsInteraction(activity: Activity?){
    var jsAdListener: JsAdListener? = null
    var closeListener:JsCloseListener?=null
    var jsGotoListener: JsGotoListener?=null
    /**
     * Used only by recallAuth, which needs an Activity to show its dialog; when it is null that
     * call does nothing.
     */
    private val activity: Activity? = activity
    /**
     * Cache for the launcher icon: filled on the first getAppIcon call and reused on later calls.
     */
    private var appIcon: Drawable?=null
    /**
     * 获取应用配置数据
     */
    @JavascriptInterface
    fun getAppConfigData(): String? {
        val appConfigData = AppConfigCacheManager.obtainRawAppConfigCache()
        Log.v("JsInteraction", "appConfigData = $appConfigData")
        return appConfigData
    }

    /**
     * 获取uid
     */
    @JavascriptInterface
    fun getUid(): String? {
        val uid = UidUtil.getInstance().readUid()
        Log.v("JsInteraction", "uid = $uid")
        return uid
    }

    /**
     * 获取app id
     */
    @JavascriptInterface
    fun getAppId(): String = "81046".apply {
        // apply logs the fixed literal and still returns that same string as the id.
        Log.v("JsInteraction", "appId = $this")
    }

    /**
     * 获取app icon
     */
    @JavascriptInterface
    fun getAppIcon(): String {
        val appIcon = try{
            // The icon is loaded only while the cache field is still null, so later calls skip the
            // package lookup.
            this@JsInteraction.appIcon = this@JsInteraction.appIcon ?: ApkUtils.obtainAppIcon(JlApp.mApp)
            // A null bitmap returns an empty string straight from the function, skipping the log
            // below; otherwise the Base64 text has its line breaks removed and is wrapped in a PNG
            // data URI the page can use directly as an image source.
            val bitmap = BitmapUtils.drawable2Bitmap(this@JsInteraction.appIcon) ?: return ""
            "data:image/png;base64,${BitmapUtils.bitmap2Base64(bitmap).replace("\n","")}"
        }catch (e: Throwable){
            ""
        }
        Log.v("JsInteraction", "getAppIcon = $appIcon")
        return appIcon
    }

    /**
     * 获取app名称
     */
    @JavascriptInterface
    fun getAppName(): String{
        val appName = try{
            ApkUtils.obtainAppName(JlApp.mApp)
        }catch (e: Throwable){
            ""
        }
        Log.v("JsInteraction", "getAppName = $appName")
        return appName
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    fun getVersion(): String {
        var packageVersion = ""
        try {
            // versionCode is appended to an empty string, so code 12 becomes "12"; a missing
            // package leaves the empty string.
            JlApp.mApp.packageManager.getPackageInfo(JlApp.mApp.packageName, 0).run {
                packageVersion += versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        Log.v("JsInteraction", "version = $packageVersion")
        return packageVersion
    }

    /**
     * 获取版本名
     */
    @JavascriptInterface
    fun getVersionName(): String {
        var versionName = ""
        try {
            JlApp.mApp.packageManager.getPackageInfo(JlApp.mApp.packageName, 0).run {
                versionName += this.versionName
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        Log.v("JsInteraction", "versionName = $versionName")
        return versionName
    }

    /**
     * 获取当前host
     */
    @JavascriptInterface
    fun getCurHost(): String {
        // Debug builds report the literal host test; other builds report an empty string.
        return if (JlApp.mApp.isDebug()) {
            Log.v("JsInteraction", "host = test")
            "test"
        } else {
            Log.v("JsInteraction", "host = ")
            ""
        }
    }

    /**
     * 获取channel
     */
    @JavascriptInterface
    fun getChannel(): String? {
        val channel = JlApp.mApp.getChannel()
        Log.v("JsInteraction", "channel = $channel")
        return channel
    }

    /**
     * 获取sim卡状态
     */
    @JavascriptInterface
    fun getSimCard(): String {
        // Concatenating with an empty string turns whatever getStatus returns into its text form.
        var s = "" + SIMCardUtils.getStatus(JlApp.mApp)
        if (TextUtils.isEmpty(s)) s = "0"
        return s
    }


    /**
     * 获取状态栏高度
     */
    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        // The pixel height from QMUIStatusBarHelper is passed through DensityUtils.px2dip before
        // it reaches the page.
        val statusbarHeight = DensityUtils
            .px2dip(
                JlApp.mApp,
                QMUIStatusBarHelper
                    .getStatusbarHeight(JlApp.mApp)
            )
        Log.v("JsInteraction", "statusbarHeight = $statusbarHeight")
        return statusbarHeight
    }

    /**
     * 通知b关闭H5【h5关闭回调】
     */
    @JavascriptInterface
    fun close() {
        Log.v("JsInteraction", "close")
        closeListener?.close()
    }


    /**
     * 通知b关闭H5【h5关闭回调】
     */
    @JavascriptInterface
    fun goBack() {
        // Behaves exactly like close: the no-argument form calls close() on the listener.
        Log.v("JsInteraction", "goBack")
        closeListener?.close()
    }


    /**
     * 通知b关闭H5【h5关闭回调，并回传参数】
     */
    @JavascriptInterface
    fun goBack(args: String) {
        Log.v("JsInteraction", "goBack = $args")
        // The bridge picks between the two goBack methods by how many arguments the page supplies;
        // this form passes the page's text on to the listener.
        closeListener?.close(args)
    }

    /**
     * 广告
     * 播放广告
     */
    @JavascriptInterface
    fun playAd(str: String) {
        Log.v("JsInteraction", "playAd = $str")
        jsAdListener?.playAd(str)
    }

    @JavascriptInterface
    fun gotoNewPager(link:String?){
        Log.v("JsInteraction", "gotoNewPager = $link")
        // The link may be null and is forwarded unchanged.
        jsGotoListener?.gotoPager(link)
    }

    /**
     * 获取icp 信息
     */
    @JavascriptInterface
    fun getAppRecordNumber():String?{
        // Read from the in-memory config model, not from the raw cache that getAppConfigData
        // returns.
        val appRecordNumber = AppConfigModel.mAppConfigBean.app_record_number
        Log.v("JsInteraction", "getAppRecordNumber = $appRecordNumber")

        return appRecordNumber
    }

    /**
     * 撤回隐私权限
     */
    @JavascriptInterface
    fun recallAuth(){
        Log.v("JsInteraction", "recallAuth")
        activity?.let { RecallAuthDialog.show(it) }
    }

    @JavascriptInterface
    fun destroyAccount(link:String?){
        // A null link is stored as an empty string under two separate keys. The listener then
        // receives the fixed route name jumpToDestroyAccount rather than the link, so other code
        // can reach the link only through storage.
        MMKVUtils.put("KEY_DESTROY_ACCOUNT_LINK",link?:"")
        MMKVUtils.put("注销",link?:"")
        jsGotoListener?.gotoPager("jumpToDestroyAccount")
    }

}
