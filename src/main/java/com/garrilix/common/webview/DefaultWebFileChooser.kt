/*
 * Answers a WebView file-input request by first asking for image-read permission and then opening
 * the system content picker for an image. onShowFileChooser stores the page's callback in
 * filePathCallback. The result launcher, registered when the object is built, hands the picked Uri
 * or an empty array back to that callback and then clears it. A denied permission answers the
 * callback at once with an empty array.
 */
package com.garrilix.common.webview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common.permission.ViewRequestPermissionFragment
import com.garrilix.common.utils.startContractForResult

class DefaultWebFileChooser(private val activity: AppCompatActivity) : ExbWebFileChooser {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private val launcherActivity =
        activity.startContractForResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Log.i("DefaultWebFileChooser", "result code is:" + result.resultCode)
            kotlin.runCatching {
                Log.i("DefaultWebFileChooser", "value is " + result.data?.dataString)
            }
            // Any result code other than RESULT_OK, such as a cancel, gives null and therefore an
            // empty array below.
            val uris = if (result.resultCode == Activity.RESULT_OK) {
                kotlin.runCatching {
                    arrayOf(Uri.parse(result.data?.dataString ?: ""))
                }.getOrNull()
            } else null

            // The callback is answered and then cleared: leaving it unanswered keeps the page
            // waiting, and clearing it stops a later result from reaching a stale callback.
            filePathCallback?.onReceiveValue(uris ?: arrayOf())
            filePathCallback = null
        }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {

        // Deferred until permission is granted, so the callback is stored only then; the intent
        // asks for any openable content of an image type.
        val permissionCall: () -> Unit = {
            this.filePathCallback = filePathCallback
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.type = "image/*"
            i.addCategory(Intent.CATEGORY_OPENABLE)
            Log.d("JLWebView", "onShowFileChooser ")
            try {
                launcherActivity.launch(i)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Android 13 (API 33) and later use READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE.
        val permissionArray = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        ViewRequestPermissionFragment.Builder(permissionArray)
            .isShowHint(true)
            .setHintTitle("是否确认开启权限？")
            .setHintContent("为了能够使用图片导入功能，以便选取图片，需要访问存储空间权限并授权，如果不授权，该功能将不能正常使用。")
            .setTipTitle("存储空间授权信息提示")
            .setTipContent("为了能够使用图片导入功能，以便选取图片，需要访问存储空间权限并授权，如果不授权，该功能将不能正常使用。")
            .requestPermission(activity) { isGranted ->
                // 未授权时返回空结果，避免网页一直等待
                if (isGranted) {
                    permissionCall()
                } else {
                    filePathCallback.onReceiveValue(arrayOf())
                }
            }
        // Returning true tells WebView that this object takes over answering filePathCallback.
        return true
    }
}
