/*
 * Collapses runtime permission requests into one yes/no callback. Already granted means the
 * callback fires at once. Otherwise it shows an explanation dialog and runs the system request,
 * or, when the system will no longer ask, offers the app settings page and rechecks on return. A
 * per-permission MMKV boolean, true by default and set false after a request, marks permissions
 * never asked. canRequestPermission reads that flag and requestPermissions writes it.
 */
package com.gallalor.additive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.gallalor.additive.permission.LauncherActivityForResult
import com.gallalor.additive.permission.RequestActivityForResult
import com.gallalor.additive.permission.dialog.PermissionHintDialog
import com.gallalor.additive.permission.dialog.PermissionTipsDialog
import com.garrilix.common.utils.ApkUtils
import com.garrilix.mvvm.utils.data.MMKVUtils

object PermissionHelper {
    /**
     * 检查一系列权限是否全部授权
     */
    fun checkPermissions(context: Context, permissions: Array<String>): Boolean {
        // An empty array yields true, because all() on no elements is true.
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 判断一系列权限是否可申请
     */
    fun canRequestPermission(activity: Activity, permissions: Array<String>): Boolean {
        // 1. 判断是否是第一次申请权限，如果是第一次的话直接返回 true
        val firstClick = permissions.all {
            MMKVUtils.getBool(it, true)
        }
        if (firstClick) return true

        // 2. 如果不是第一次，判断此时是否还可申请权限
        return permissions.any {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }
    }

    fun requestPermissions(
        activity: AppCompatActivity,
        permissions: Array<String>,
        permissionHint: String,
        permissionTipsContent: String,
        callback: (result: Boolean) -> Unit
    ) {
        if (checkPermissions(activity, permissions)) {
            callback(true)
        } else if (canRequestPermission(activity, permissions)) {
            val dialog = PermissionTipsDialog.show(
                activity = activity,
                title = "权限说明",
                content = permissionTipsContent
            )
            RequestActivityForResult.launch(activity, permissions) {
                permissions.forEach {
                    // The flags are cleared whatever the outcome, so later calls go through the
                    // rationale check instead of the first-request shortcut.
                    MMKVUtils.put(it, false)
                }
                callback(it)
                // runCatching keeps a failed dismiss from surfacing after the callback has already
                // run.
                runCatching { dialog.dismiss() }
            }
        } else {
            val application = activity.application
            PermissionHintDialog.show(
                activity,
                "跳转到设置页，开启“${ApkUtils.obtainAppName(activity)}”$permissionHint？",
                "跳转",
                "不跳转"
            ) { result ->
                if (result) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", application.packageName, null)
                    }
                    LauncherActivityForResult.launch(
                        activity, intent
                    ) {
                        // Grant state is read again after the settings screen returns, because the
                        // user may have changed it there.
                        if (checkPermissions(application, permissions)) {
                            callback(true)
                        } else {
                            callback(false)
                        }
                    }
                } else {
                    callback(false)
                }
            }
        }
    }

}
