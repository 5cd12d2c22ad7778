/*
 * One method, matching WebChromeClient's file chooser callback.
 */
package com.garrilix.common.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Answers a page's file input (WebChromeClient.onShowFileChooser).
 */
interface ExbWebFileChooser {
    /**
     * Returning true means the implementer will answer filePathCallback, with null to cancel.
     */
    fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean
}
