/*
 * Connects a page loaded in a BridgeWebView to the app's ad presenters and to the native ad
 * containers laid over the page. registerAllHandler registers named handlers on one web view. Each
 * handler reads fields from the JSON string the page sends, does the work and replies through the
 * bridge callback, mostly with a JSON object holding result and data. The host sets the callback
 * properties to find, create, insert or remove containers, and handlers that need an unset
 * callback skip that step. Ad outcomes reach the page as a type code (1 shown or succeeded, 2
 * failed, 3 skipped, 4 timed out) plus an ecpm string, while selectTab and handleFeedAdClose push
 * events the other way, from the app into the page.
 */
package com.gallalor.splash.web

import android.graphics.Rect
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.gallalor.splash.utils.AdContainerUtils
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.garrilix.ad.msdk.presenter.AdScenePool
import com.garrilix.ad.msdk.presenter.FeedAdPresenter
import com.garrilix.ad.msdk.presenter.IBestAdCallback
import com.garrilix.ad.msdk.presenter.InterFullAdPresenter
import com.garrilix.ad.msdk.presenter.RewardAdPresenter
import com.garrilix.ad.msdk.presenter.SplashAdPresenter
import com.garrilix.ad.msdk.presenter.mix.ExbMixAdPresenter
import com.garrilix.common.ConstantsApp
import com.garrilix.common.app.ActivityUtils
import com.garrilix.common.ext.dpToPx
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import java.util.UUID

class ExbWebJsHandler {

    /**
     * 根据容器标识获取广告容器
     */
    var getAdContainerCallback: ((containerTag: String) -> ViewGroup?)? = null

    /**
     * 混合模板插入广告广告回调
     */
    var insertMixFeedAdCallback: ((containerTag: String) -> ViewGroup?)? = null

    /**
     * 插入 线上feed广告
     */
    var insertFeedAdCallback: ((adId: String, insertRect: Rect, className: String, callback: ((ret: Boolean) -> Unit)) -> Unit)? =
        null
    /**
     * Removes the feed ad stored under the given feedAdId and reports through the inner callback
     * whether that worked; removeFeedAd passes the page's feedAdId field here.
     */
    var removeFeedAdCallback: ((adId: String, callback: ((ret: Boolean) -> Unit)) -> Unit)? = null

    /**
     * Builds the reply for the container handlers: result is always present and data only when
     * non-null, so mapCallbackData(false, "a") gives {"result":false,"data":"a"} while
     * mapCallbackData(true) gives {"result":true}.
     */
    private fun <T> mapCallbackData(result: Boolean, data: T? = null): String {
        val jo = JSONObject().apply {
            put("result", result)
            data?.also {
                put("data", it)
            }
        }

        return jo.toJSONString()
    }

    /**
     * Asks the page to switch tab by calling its selectTab handler with {"data":index}; no
     * response handler is passed, and runCatching swallows any exception from the bridge call.
     */
    fun selectTab(webview: BridgeWebView, index: Int){
        Log.d("ExbWebJsHandler", "selectTab: $index")
        val jsonObject = JSONObject().apply {
            put("data",index)
        }
        runCatching {
            webview.callHandler("selectTab",jsonObject.toString(),null)
        }
    }


    /**
     * Tells the page that the mixed feed ad in this container has closed, by running
     * handleFeedAdClose as a javascript: URL rather than through a bridge handler.
     */
    fun handleFeedAdClose(webview: BridgeWebView, feedAdId: String){
        Log.d("ExbWebJsHandler", "handleFeedAdClose: ")
        // 转义后放入 js 字符串字面量
        val escapedId = feedAdId.replace("\\", "\\\\").replace("'", "\\'")
        // The escaping above doubles backslashes before it escapes quotes; in the other order the
        // backslash added before each quote would be doubled too, so a'b must become a\'b and not
        // a\\'b.
        webview.loadUrl("javascript:handleFeedAdClose('${escapedId}')")
    }

    /**
     * 注册 js调用 App的接口,添加通信处理
     */
    fun registerAllHandler(webview: BridgeWebView, mActivity: AppCompatActivity) {
        /**
         * 检查广告是否被缓存
         */
        webview.registerHandler("hasAdCached") { data, function ->
            Log.d("ExbWebJsHandler", "hasAdCached: $data")
            // One JSONObject serves both paths; the failure branch overwrites result and data, so
            // an exception while parsing or checking still answers with result false and data
            // false.
            val json = JSONObject()

            runCatching {
                // This handler reads the key adType, while hasMixAdCached reads ad_type.
                val adType = JsonUtils.getString(data, "adType")

                // Each known scene name goes to its presenter's cache check against the current
                // top activity; any other adType, a missing one included, gives data false with
                // result still true.
                val value = when (adType) {
                    AdScenePool.FEED_SCENE_NAME -> {
                        FeedAdPresenter.hasCache(ActivityUtils.getInstance().topActivity)
                    }

                    AdScenePool.SPLASH_SCENE_NAME -> {
                        SplashAdPresenter.hasCache(ActivityUtils.getInstance().topActivity)
                    }

                    AdScenePool.REWARD_SCENE_NAME -> {
                        RewardAdPresenter.hasCache(ActivityUtils.getInstance().topActivity)
                    }

                    AdScenePool.INTER_SCENE_NAME -> {
                        InterFullAdPresenter.hasCache(ActivityUtils.getInstance().topActivity)
                    }

                    else -> false
                }

                json.put("result", true)
                json.put("data", value)

                function.onCallBack(json.toString())
            }.onFailure {
                it.printStackTrace()
                json.put("result", false)
                json.put("data", false)
                function.onCallBack(json.toString())
            }
        }

        /**
         * 检查广告是否被缓存
         */
        webview.registerHandler("hasMixAdCached") { data, function ->
            Log.d("ExbWebJsHandler", "hasMixAdCached: $data")
            // The ad_type string goes unchanged to ExbMixAdPresenter, which decides which types
            // count as cached; the reply has the same result and data shape as hasAdCached.
            val json = JSONObject()
            runCatching {
                val activity = ActivityUtils.getInstance().topActivity

                val adType = JsonUtils.getString(data, "ad_type")

                json.put("result", true)
                json.put("data", ExbMixAdPresenter.hasCache(adType, activity))

                function.onCallBack(json.toString())
            }.onFailure {
                it.printStackTrace()
                json.put("result", false)
                json.put("data", false)
                function.onCallBack(json.toString())
            }
        }

        /**
         * 展示混合广告
         */
        webview.registerHandler("showMixAd") { data, function ->
            Log.d("ExbWebJsHandler", "showMixAd: $data")
            val json = JSONObject()

            // The reply uses only data, with no result field; a failure here replies type 2.
            runCatching {
                // This catches an exception thrown before showMixAd returns; otherwise the page
                // hears back only when showMixAd's callback fires, with data holding type and
                // ecpm.
                showMixAd(webview, data) {
                    json.put("data", it)
                    function.onCallBack(json.toString())
                }
            }.onFailure {
                it.printStackTrace()
                json.put("data", JSONObject().apply { put("type", 2); put("ecpm", "") })
                function.onCallBack(json.toString())
            }

        }

        /**
         * 激励出竞价广告
         */
        webview.registerHandler("showRewardAd") { data, function ->
            val json = JSONObject()

            runCatching {
                val adId = JsonUtils.getString(data, "text")
                val tips = JsonUtils.getString(data, "tips")
                // showTimes stays a string here and is parsed in showRewardBiddingAd, falling back
                // to 1 when it is not a number.
                val showTimes = JsonUtils.getString(data, "showTimes")

                // result is set to true before the ad starts; an exception replaces it with false
                // and sets data to an empty string instead of the type and ecpm object.
                json.put("result", true)

                // The reply goes out once the presenter reports an outcome; a success with ecpm
                // "12.5" sends {"result":true,"data":{"type":1,"ecpm":"12.5"}}.
                showRewardBiddingAd(adId, tips, showTimes) { type, ecpm ->
                    json.put("data", JSONObject().apply {
                        put("type", type)
                        put("ecpm", ecpm)
                    })

                    function.onCallBack(json.toString())
                }
            }.onFailure {
                json.put("result", false)
                json.put("data", "")
                function.onCallBack(json.toString())
            }
        }

        /**
         * cp出竞价广告
         */
        webview.registerHandler("showCpAd") { data, function ->
            val json = JSONObject()

            // Same request and reply shape as showRewardAd, but the ad is served by
            // InterFullAdPresenter through showCpAd.
            runCatching {
                val adId = JsonUtils.getString(data, "text")
                val tips = JsonUtils.getString(data, "tips")
                val showTimes = JsonUtils.getString(data, "showTimes")

                json.put("result", true)
                showCpAd(adId, tips, showTimes) { type, ecpm ->
                    json.put("data", JSONObject().apply {
                        put("type", type)
                        put("ecpm", ecpm)
                    })

                    function.onCallBack(json.toString())
                }
            }.onFailure {
                json.put("result", false)
                json.put("data", "")
                function.onCallBack(json.toString())
            }
        }

        /**
         * 开屏出竞价广告
         */
        webview.registerHandler("showSplashAd") { data, function ->
            val json = JSONObject()

            // Same shape again, served by SplashAdPresenter through showSplash.
            runCatching {
                val adId = JsonUtils.getString(data, "text")
                val tips = JsonUtils.getString(data, "tips")
                val showTimes = JsonUtils.getString(data, "showTimes")

                json.put("result", true)

                showSplash(adId, tips, showTimes) { type, ecpm ->
                    json.put("data", JSONObject().apply {
                        put("type", type)
                        put("ecpm", ecpm)
                    })

                    function.onCallBack(json.toString())

                }
            }.onFailure {
                json.put("result", false)
                json.put("data", "")
                function.onCallBack(json.toString())
            }
        }

        /**
         * 插入feed广告
         */
        webview.registerHandler("insertFeedAd") { data, function ->
            Log.d("ExbWebJsHandler", "insertFeedAD: $data")
            val json = JSONObject()

            runCatching {
                // The text field becomes the third argument of insertFeedAdCallback, the one named
                // className.
                val adId = JsonUtils.getString(data, "text")

                // A blank feedAdId is replaced by a random UUID, and the reply echoes feedAdId so
                // the page learns the id it must later send to removeFeedAd, showContainer or
                // hideContainer.
                val feedAdId =
                    JsonUtils.getString(data, "feedAdId")
                        .takeIf { !it.isNullOrBlank() } ?: UUID.randomUUID().toString()

                val left = JsonUtils.getInt(data, "left")
                val top = JsonUtils.getInt(data, "top")

                val width = JsonUtils.getInt(data, "width")
                val height = JsonUtils.getInt(data, "height")

                // The page sends position and size, while Rect takes right and bottom, so left 10,
                // top 20, width 100, height 50 give Rect(10, 20, 110, 70); no unit conversion
                // happens here.
                val rect = Rect(left, top, left + width, top + height)

                // With insertFeedAdCallback unset nothing is invoked and no reply is sent;
                // otherwise result and data both carry the boolean the host reports.
                insertFeedAdCallback?.invoke(feedAdId, rect, adId) {
                    Log.v("ExbWebJsHandler", "insertFeedAD $it")

                    json.put("result", it)
                    json.put("data", it)
                    json.put("feedAdId", feedAdId)
                    function.onCallBack(json.toString())
                }
            }.onFailure {
                json.put("result", false)
                json.put("data", false)
                function.onCallBack(json.toString())
            }
        }

        /**
         * 移除feed广告
         */
        webview.registerHandler("removeFeedAd") { data, function ->
            Log.d("ExbWebJsHandler", "removeFeedAd: $data")
            val json = JSONObject()

            runCatching {
                val adId =
                    JsonUtils.getString(data, "feedAdId")

                // The reply sets result true whenever the host answers, with data carrying whether
                // the removal worked; with removeFeedAdCallback unset no reply is sent.
                removeFeedAdCallback?.invoke(adId) {
                    Log.d("ExbWebJsHandler", "removeFeedAd $it")

                    json.put("result", true)
                    json.put("data", it)
                    function.onCallBack(json.toString())
                }
            }.onFailure {
                json.put("result", false)
                json.put("data", false)
                function.onCallBack(json.toString())
            }
        }

        /**
         * 返回当前代码版本
         */
        webview.registerHandler("getCodeVersion") { data, function ->
            Log.d("ExbWebJsHandler", "getCodeVersion: $data")
            val json = JSONObject()

            // Both result and data carry ConstantsApp.APP_CODE_VERSION, so here result is not the
            // boolean the other handlers send.
            runCatching {
                json.put("result", ConstantsApp.APP_CODE_VERSION)
                json.put("data", ConstantsApp.APP_CODE_VERSION)
                function.onCallBack(json.toString())
            }
        }

        /**
         * 显示容器
         */
        webview.registerHandler("showContainer") { data, function ->
            Log.d("ExbWebJsHandler", "showContainer: $data")

            runCatching {
                // The container tag arrives in the feedAdId field, the same id used by
                // insertFeedAd and by the mixed feed ad path.
                val containerTag =
                    JsonUtils.getString(data, "feedAdId")

                val container = getAdContainerCallback?.invoke(containerTag)

                // AdContainerUtils drops the tag from its gone list before the container is shown;
                // showMixFeedAd later asks canVisible for the same tag when an ad is shown.
                container?.also {
                    AdContainerUtils.removeGoneContainer(containerTag)
                    it.visible()
                }

                // data returns the tag whether or not a container was found, and result tells
                // which case happened.
                function.onCallBack(mapCallbackData(container != null, containerTag))
            }
        }

        /**
         * 隐藏容器
         */
        webview.registerHandler("hideContainer") { data, function ->
            Log.d("ExbWebJsHandler", "hideContainer: $data")

            runCatching {
                val containerTag =
                    JsonUtils.getString(data, "feedAdId")

                val container = getAdContainerCallback?.invoke(containerTag)

                // The container is recorded with AdContainerUtils under its tag before it is
                // hidden, which feeds the canVisible check in showMixFeedAd.
                container?.also {
                    AdContainerUtils.addGoneContainer(containerTag, it)
                    it.gone()
                }

                function.onCallBack(mapCallbackData(container != null, containerTag))
            }
        }

        /**
         * 显示容器，并返回容器中是否已有广告
         */
        webview.registerHandler("mixFeedAdContainerHasAd") { data, function ->
            Log.d("ExbWebJsHandler", "mixFeedAdContainerHasAd: $data")

            runCatching {

                val containerTag =
                    JsonUtils.getString(data, "feedAdId")

                val container = getAdContainerCallback?.invoke(containerTag)

                // Shows a found container the same way showContainer does.
                container?.also {
                    AdContainerUtils.removeGoneContainer(containerTag)
                    it.visible()
                }

                // hasAd comes from AdContainerUtils, which showMixFeedAd fills through
                // addHasAdContainer when an ad is shown; result is always true here, even when no
                // container exists.
                val jsonObject = JSONObject().apply {
                    put("hasAd", AdContainerUtils.containerHasAd(containerTag))
                    put("feedAdId", containerTag)
                }
                function.onCallBack(mapCallbackData(true, jsonObject))
            }
        }
    }


    /**
     * 全能模板展示广告，ad_type 为 8 时插入信息流广告
     */
    private fun showMixAd(
        webView: BridgeWebView,
        data: String,
        callback: (jo: JSONObject) -> Unit
    ) {
        // ad_type is read as a number and compared as a string: "0" returns at once without
        // calling callback, "8" takes the feed path, and any other value is shown with a null
        // container.
        val adType = JsonUtils.getInt(data, "ad_type").toString()
        if (adType == "0") return

        if (adType == "8") {
            showMixFeedAd(webView, data, callback)
            return
        }

        val activity = ActivityUtils.getInstance().topActivity
        val moduleType = JsonUtils.getString(data, "module_type")
        // timeout_period passes through unchanged here, unlike showMixFeedAd, which raises it to
        // at least 3.
        val timeout = JsonUtils.getInt(data, "timeout_period")
        // ad_num falls back to 0 when it is not a number, while the single-scene shows fall back
        // to 1.
        val showTimes = JsonUtils.getString(data, "ad_num").toIntOrNull() ?: 0

        val jsonObject = JSONObject()

        ExbMixAdPresenter.showMixAd(
            adType, moduleType, showTimes, timeout, null, activity, true,
            false,
            object : IBestAdCallback {
                // show only calls the default; on this path the page hears back on success, skip,
                // failed or timeout, with type 1, 3, 2 or 4, and only success carries an ecpm.
                override fun show(type: Int, bestEcpmData: String?) {
                    super.show(type, bestEcpmData)
                }

                override fun success(type: Int, bestEcpmData: String?) {
                    super.success(type, bestEcpmData)
                    jsonObject.put("type", 1)
                    jsonObject.put("ecpm", bestEcpmData.orEmpty())
                    callback.invoke(jsonObject)
                }

                override fun skip(type: Int) {
                    super.skip(type)
                    jsonObject.put("type", 3)
                    jsonObject.put("ecpm", "")
                    callback.invoke(jsonObject)
                }

                override fun failed(type: Int) {
                    super.failed(type)
                    jsonObject.put("type", 2)
                    jsonObject.put("ecpm", "")
                    callback.invoke(jsonObject)
                }

                override fun timeout(type: Int) {
                    super.timeout(type)
                    jsonObject.put("type", 4)
                    jsonObject.put("ecpm", "")
                    callback.invoke(jsonObject)
                }
            })
    }

    /**
     * 全能模板插入信息流广告
     */
    private fun showMixFeedAd(
        webView: BridgeWebView,
        data: String,
        callback: (jo: JSONObject) -> Unit
    ) {
        val activity = ActivityUtils.getInstance().topActivity
        val adType = JsonUtils.getInt(data, "ad_type").toString()
        // timeout_period defaults to 3 and is raised to at least 3, so 1 becomes 3 and 5 stays 5.
        val timeout = JsonUtils.getInt(data, "timeout_period", 3).let {
            if (it >= 3) it else 3
        }
        val moduleType = JsonUtils.getString(data, "module_type")
        val showTimes = JsonUtils.getString(data, "ad_num").toIntOrNull() ?: 0

        /// 容器id
        val containerId =
            JsonUtils.getString(data, "feedAdId")
                .takeIf { !it.isNullOrBlank() } ?: UUID.randomUUID().toString()

        val left = JsonUtils.getInt(data, "left")
        val top = JsonUtils.getInt(data, "top")

        val width = JsonUtils.getInt(data, "width")
        val height = JsonUtils.getInt(data, "height")

        val rect = Rect(left, top, left + width, top + height)

        val jsonObject = JSONObject()
        // insertMixFeedAdCallback must supply a container for this id; without one the page gets
        // type 2 and no ad is requested.
        val flContainer = insertMixFeedAdCallback?.invoke(containerId)

        if (flContainer != null) {
            // Margins and size come from the page's rect through dpToPx, so left 10 and width 100
            // give leftMargin 10.dpToPx and width 100.dpToPx.
            val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            lp.topMargin = rect.top.dpToPx
            lp.leftMargin = rect.left.dpToPx
            lp.width = rect.width().dpToPx
            lp.height = rect.height().dpToPx

            flContainer.visible()
            flContainer.layoutParams = lp
            flContainer.requestLayout()
        } else {
            jsonObject.put("type", 2)
            jsonObject.put("ecpm", "")

            Log.d("ExbWebJsHandler", "failed not ad container: $containerId, $jsonObject")
            callback.invoke(jsonObject)
            return
        }

        // Unlike the other shows, this path answers the page on show rather than on success: show
        // sends type 1 with the ecpm, failed sends type 2, and skip and timeout only log.
        ExbMixAdPresenter.showMixAd(
            adType, moduleType, showTimes, timeout, flContainer, activity, true,
            false,
            object : IBestAdCallback {
                override fun show(type: Int, bestEcpmData: String?) {
                    super.show(type, bestEcpmData)
                    jsonObject.put("type", 1)
                    jsonObject.put("ecpm", bestEcpmData.orEmpty())
                    Log.d("ExbWebJsHandler", "show: $containerId, $jsonObject")

                    // Registering the container here is what mixFeedAdContainerHasAd later reports
                    // as hasAd for this id.
                    AdContainerUtils.addHasAdContainer(containerId, flContainer)

                    // Visibility is set again only when AdContainerUtils allows it for this id,
                    // which hideContainer and showContainer change through addGoneContainer and
                    // removeGoneContainer.
                    if (AdContainerUtils.canVisible(containerId)) {
                        flContainer.visible()
                    }
                    callback.invoke(jsonObject)
                }

                // success sends no bridge reply; it pushes handleFeedAdClose with the container id
                // into the page.
                override fun success(type: Int, bestEcpmData: String?) {
                    super.success(type, bestEcpmData)
                    handleFeedAdClose(webView,containerId)
                }

                override fun skip(type: Int) {
                    super.skip(type)
                    Log.d("ExbWebJsHandler", "skip: $containerId, $type")
                }

                override fun failed(type: Int) {
                    super.failed(type)
                    jsonObject.put("type", 2)
                    jsonObject.put("ecpm", "")

                    Log.d("ExbWebJsHandler", "failed: $containerId, $jsonObject")
                    callback.invoke(jsonObject)
                }

                override fun timeout(type: Int) {
                    super.timeout(type)
                    Log.d("ExbWebJsHandler", "timeout: $containerId, $type")
                }
            })
    }

    /**
     * 激励获取 竞价，渲染出广告
     * @param bestEcpmCallback 回调 type 为渲染状态，ecpm
     */
    private fun showRewardBiddingAd(
        adId: String,
        tips: String,
        showTimes: String,
        bestEcpmCallback: (Int, String) -> Unit,
    ) {
        // showTimes falls back to 1 when it is not a number; outcomes map to success 1 with the
        // ecpm or an empty string, skip 3, failed 2, timeout 4.
        val activity = ActivityUtils.getInstance().topActivity
        RewardAdPresenter.showMixAd(
            adId, showTimes.toIntOrNull() ?: 1, activity,
            object : IBestAdCallback {
                override fun success(type: Int, bestEcpmData: String?) {
                    super.success(type, bestEcpmData)
                    bestEcpmCallback(1, bestEcpmData.orEmpty())
                }

                override fun skip(type: Int) {
                    super.skip(type)
                    bestEcpmCallback(3, "")
                }

                override fun failed(type: Int) {
                    super.failed(type)
                    bestEcpmCallback(2, "")
                }

                override fun timeout(type: Int) {
                    super.timeout(type)
                    bestEcpmCallback(4, "")
                }
            })
    }


    /**
     * 全屏获取 竞价，渲染出广告
     * @param bestEcpmCallback 回调 type 为渲染状态，ecpm
     */
    private fun showCpAd(adId: String, tips: String, showTimes: String, bestEcpmCallback: (Int, String) -> Unit) {
        // Same mapping as showRewardBiddingAd, with InterFullAdPresenter doing the show.
        val activity = ActivityUtils.getInstance().topActivity
        InterFullAdPresenter.showMixAd(
            adId,
            showTimes.toIntOrNull() ?: 1,
            activity,
            object : IBestAdCallback {
                override fun success(type: Int, bestEcpmData: String?) {
                    super.success(type, bestEcpmData)
                    bestEcpmCallback(1, bestEcpmData.orEmpty())
                }

                override fun skip(type: Int) {
                    super.skip(type)
                    bestEcpmCallback(3, "")
                }

                override fun failed(type: Int) {
                    super.failed(type)
                    bestEcpmCallback(2, "")
                }

                override fun timeout(type: Int) {
                    super.timeout(type)
                    bestEcpmCallback(4, "")
                }
            }
        )
    }

    /**
     * 开屏获取 竞价，渲染出广告
     * @param bestEcpmCallback 回调 type 为渲染状态，ecpm
     */
    private fun showSplash(adId: String, tips: String, showTimes: String, bestEcpmCallback: (Int, String) -> Unit) {
        // Same mapping again, with SplashAdPresenter doing the show.
        val activity = ActivityUtils.getInstance().topActivity
        SplashAdPresenter.showMixAd(
            adId,
            showTimes.toIntOrNull() ?: 1,
            activity,
            object : IBestAdCallback {
                override fun success(type: Int, bestEcpmData: String?) {
                    super.success(type, bestEcpmData)
                    bestEcpmCallback(1, bestEcpmData.orEmpty())
                }

                override fun skip(type: Int) {
                    super.skip(type)
                    bestEcpmCallback(3, "")
                }

                override fun failed(type: Int) {
                    super.failed(type)
                    bestEcpmCallback(2, "")
                }

                override fun timeout(type: Int) {
                    super.timeout(type)
                    bestEcpmCallback(4, "")
                }
            })
    }
}
