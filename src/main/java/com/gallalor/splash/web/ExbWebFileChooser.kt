package com.gallalor.splash.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * 网页文件选择
 */
interface ExbWebFileChooser {

    /**
     * Answers the page's file request through [filePathCallback]; true when it takes the request.
     */
    fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean
}
