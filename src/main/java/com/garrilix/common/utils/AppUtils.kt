/*
 * Static helpers, callable from Java, for checking packages and intents, launching another app,
 * opening a URL through a browser chooser, and adding query parameters to a URL. The package
 * checks and the launch use the application from JlApp.mApp, while openBrowser uses the context it
 * is given.
 */
package com.garrilix.common.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.core.os.bundleOf
import com.garrilix.common.app.JlApp
import com.garrilix.common.helper.ToastHelper

object AppUtils {
    private val TAG: String = AppUtils::class.java.simpleName

    @JvmStatic
    fun isPackageExist(packageName: String?): Boolean {
        // A null or empty name returns false before the package manager is queried.
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        val pm = JlApp.mApp.packageManager
        val intent = Intent().setPackage(packageName)
        // True only when at least one activity matches an intent restricted to that package.
        val list = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS)
        return !(list == null || list.size < 1)
    }

    @JvmStatic
    fun isIntentAvailable(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        val pm = JlApp.mApp.packageManager
        val list = pm.queryIntentActivities(
            intent,
            PackageManager.GET_ACTIVITIES
        )
        // Null intents return false; otherwise the result is true only if some activity can handle
        // the intent.
        return !(list == null || list.size <= 0)
    }

    @JvmStatic
    fun launchApp(appPkg: String, appId: Int) {
        try {
            // This is null when the package has no launch entry, and the appId extra is then
            // skipped.
            val startIntent = JlApp.mApp.packageManager.getLaunchIntentForPackage(
                appPkg
            )
            startIntent?.putExtras(
                bundleOf(
                    "appId" to appId
                )
            )
            // Any failure to start is printed and otherwise ignored, so callers get no signal.
            JlApp.mApp.startActivity(startIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openBrowser(context: Context, url: String) {
        // An empty URL shows a toast and returns without building an intent.
        if (TextUtils.isEmpty(url)) {
            ToastHelper.show("下载链接为空！")
            return
        }
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        val contentUrl = Uri.parse(url)
        intent.data = contentUrl
        intent.addCategory("android.intent.category.BROWSABLE")
        // NEW_TASK, here and on the chooser that is started, allows context to be a non-Activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            // The handler check comes first, so a device with no VIEW handler gets a toast instead
            // of an empty chooser.
            if (intent.resolveActivity(context.packageManager) != null) {
                //有浏览器
                context.startActivity(
                    Intent.createChooser(intent, "请选择浏览器下载").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } else {
                //无浏览器
                ToastHelper.show( "本机没有安装浏览器")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun createUrlOfApp(url: String): String {
        // Picks the separator by whether a query already exists: a.com/p gives
        // a.com/p?appId=81046&channelId= plus the channel, while a.com/p?x=1 gets &appId= instead.
        return if (url.contains("?")) {
            url + "&appId=" + "81046" + "&channelId=" + JlApp.mApp.channel
        } else {
            url + "?appId=" + "81046" + "&channelId=" + JlApp.mApp.channel
        }
    }
}
