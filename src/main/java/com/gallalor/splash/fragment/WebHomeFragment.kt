package com.gallalor.splash.fragment

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.gallalor.additive.AdditiveWebJsHandler
import com.gallalor.splash.R
import com.gallalor.splash.web.DefaultWebFileChooser
import com.gallalor.splash.web.ExbWebJsHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.garrilix.ad.ExbAdControl
import com.garrilix.ad.msdk.presenter.AdScenePool
import com.garrilix.ad.msdk.presenter.BestFeedAdPresenter
import com.garrilix.ad.msdk.presenter.IBestAdCallback
import com.garrilix.common.ext.dpToPx
import com.garrilix.common.listener.JsAdListener
import com.garrilix.common.listener.JsCloseListener
import com.garrilix.common.listener.JsGotoListener
import com.garrilix.common.webview.JsInteraction
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.garrilix.mvvm.utils.data.MMKVUtils

/**
 * 网页页面：加载 url，并接入 js 桥、广告容器和文件选择
 *
 * @param isMain whether this is the app's main page; pages opened from a page pass false
 */
class WebHomeFragment(private val url: String, val isMain: Boolean = true) : Fragment() {

    private lateinit var mActivity: AppCompatActivity
    private lateinit var rootLayout: RelativeLayout
    private lateinit var webView: BridgeWebView

    /**
     * Created with the fragment, since it registers an activity result.
     */
    private lateinit var fileChooser: DefaultWebFileChooser

    private val jsHandler = ExbWebJsHandler()

    /**
     * The ad containers laid over the page, by the page's container tag.
     */
    private val adContainers = HashMap<String, FrameLayout>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as AppCompatActivity
        fileChooser = DefaultWebFileChooser(mActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.web_home_fragment, container, false)
        rootLayout = view.findViewById(R.id.web_home_root)
        webView = view.findViewById(R.id.web_home_web_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean = fileChooser.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }

        jsHandler.getAdContainerCallback = { tag -> adContainers[tag] }
        jsHandler.insertMixFeedAdCallback = { tag -> obtainAdContainer(tag) }
        jsHandler.insertFeedAdCallback = { feedAdId, rect, _, callback ->
            insertFeedAd(feedAdId, rect, callback)
        }
        jsHandler.removeFeedAdCallback = { feedAdId, callback ->
            val container = adContainers.remove(feedAdId)
            container?.let { rootLayout.removeView(it) }
            callback(container != null)
        }
        jsHandler.registerAllHandler(webView, mActivity)
        AdditiveWebJsHandler.registerAllHandler(webView, mActivity)

        val jsInteraction = JsInteraction(mActivity)
        // The page calls these on a background thread, so their work goes to the main thread.
        jsInteraction.closeListener = object : JsCloseListener {
            override fun close() {
                mActivity.runOnUiThread { mActivity.finish() }
            }

            override fun close(args: String) {
                close()
            }
        }
        jsInteraction.jsAdListener = object : JsAdListener {
            override fun playAd(str: String) {
                mActivity.runOnUiThread {
                    ExbAdControl.showAd(str, mActivity, object : IBestAdCallback {})
                }
            }
        }
        jsInteraction.jsGotoListener = object : JsGotoListener {
            override fun gotoPager(link: String?) {
                mActivity.runOnUiThread { openPage(link) }
            }
        }
        webView.addJavascriptInterface(jsInteraction, "android")

        mActivity.onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (webView.canGoBack()) webView.goBack() else mActivity.finish()
                }
            })

        webView.loadUrl(url)
    }

    /**
     * The container for the tag, made and laid over the page when there is none yet.
     */
    private fun obtainAdContainer(tag: String): FrameLayout =
        adContainers.getOrPut(tag) {
            FrameLayout(mActivity).also { rootLayout.addView(it) }
        }

    /**
     * Shows a feed ad in a container at the page's rect (in dp); answers true once it shows, false
     * when it fails.
     */
    private fun insertFeedAd(feedAdId: String, rect: Rect, callback: (Boolean) -> Unit) {
        val container = obtainAdContainer(feedAdId)
        container.layoutParams =
            RelativeLayout.LayoutParams(rect.width().dpToPx, rect.height().dpToPx).apply {
                leftMargin = rect.left.dpToPx
                topMargin = rect.top.dpToPx
            }
        BestFeedAdPresenter.showAd(
            AdScenePool.FEED_SCENE_NAME,
            container,
            mActivity,
            object : IBestAdCallback {
                override fun show(type: Int, ecpm: String?) {
                    callback(true)
                }

                override fun failed(type: Int) {
                    callback(false)
                }
            })
    }

    /**
     * Opens the page's link in a new page; "jumpToDestroyAccount" opens the stored account page.
     */
    private fun openPage(link: String?) {
        val target = if (link == "jumpToDestroyAccount") {
            MMKVUtils.getString("KEY_DESTROY_ACCOUNT_LINK", "")
        } else {
            link
        } ?: return
        BaseReplaceFragmentActivity.replaceFragment(WebHomeFragment(target, false), mActivity)
    }
}
