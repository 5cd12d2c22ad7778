/*
 * Answers a WebView file-chooser request by first asking for image-read permission, then opening a
 * picker for images. onShowFileChooser stores the WebView callback in a field, and the result
 * handler answers that stored callback once and then clears it. The page receives null when
 * permission is denied or when the picker cannot be started.
 */
package com.gallalor.splash.web

import android.app.Activity.RESULT_OK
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

/**
 * 默认文件选择类型
 */
class DefaultWebFileChooser(private val activity: AppCompatActivity) : ExbWebFileChooser {

    /**
     * Holds the pending WebView callback between launch and result; while it is null, an incoming
     * result answers nothing.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * 接收文件选择结果并回传给 WebView
     */
    private val launcherActivity =
        activity.startContractForResult(ActivityResultContracts.StartActivityForResult()) { result ->

            Log.i("DefaultWebFileChooser", "result code is:${result.resultCode}")
            runCatching {
                Log.i("DefaultWebFileChooser", "value is ${result.data?.dataString}")
            }

            // Stays null unless resultCode is RESULT_OK and parsing does not throw; in that case
            // the callback gets an empty array rather than null.
            var uris: Array<Uri>? = null
            if (result.resultCode == RESULT_OK) {
                kotlin.runCatching {
                    val string = result.data?.dataString ?: ""
                    val parse = Uri.parse(string)
                    uris = arrayOf(parse)
                }
            }
            filePathCallback?.onReceiveValue(uris ?: arrayOf())
            // Cleared so that a later result cannot answer the same callback a second time.
            filePathCallback = null
        }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {

        val openChoose: () -> Unit = {
            this@DefaultWebFileChooser.filePathCallback = filePathCallback
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)

            Log.d("JLWebView", "onShowFileChooser ")

            try {
                //  打开文件管理器
                launcherActivity.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                // If launch throws, the stored callback is dropped and the page gets null, which
                // ends its chooser request.
                this@DefaultWebFileChooser.filePathCallback = null
                filePathCallback.onReceiveValue(null)
            }

        }

        // TIRAMISU and later ask for READ_MEDIA_IMAGES; earlier versions ask for
        // READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            android.Manifest.permission.READ_MEDIA_IMAGES
        } else {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        }

        ViewRequestPermissionFragment.Builder(arrayOf(permission))
            .isShowHint(true)
            .setHintTitle("是否确认开启权限？")
            .setHintContent("为了能够使用图片导入功能，以便选取图片，需要访问存储空间权限并授权，如果不授权，该功能将不能正常使用。")
            .setTipTitle("存储空间授权信息提示")
            .setTipContent("为了能够使用图片导入功能，以便选取图片，需要访问存储空间权限并授权，如果不授权，该功能将不能正常使用。")
            .requestPermission(activity) { granted ->
                if (granted) {
                    openChoose.invoke()
                } else {
                    // 未授权时结束本次选择
                    filePathCallback.onReceiveValue(null)
                }
            }
        // Returns true at once so WebView treats the request as handled; the callback is answered
        // later from the permission or picker result.
        return true
    }
}
