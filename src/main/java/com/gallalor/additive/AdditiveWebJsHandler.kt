/*
 * Exposes one JS bridge handler, "intoScanPage", that opens the scan screen and answers the web
 * page with a JSON string whose result is true and whose data holds the scanned value.
 */
package com.gallalor.additive

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.gallalor.additive.ui.ScanAdditiveFragment
import com.github.lzyzsd.jsbridge.BridgeWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdditiveWebJsHandler {
    fun registerAllHandler(webView: BridgeWebView, activity: AppCompatActivity) {
        webView.registerHandler("intoScanPage") { _, callback ->
            val jsonObject = JSONObject()
            ScanAdditiveFragment.startScanCode(activity) {
                jsonObject["result"] = true
                jsonObject["data"] = it
                // The reply is posted through the activity's lifecycleScope on Main, so it is
                // dropped if that scope is cancelled before it runs.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    callback.onCallBack(jsonObject.toString())
                }
            }
        }
    }
}
