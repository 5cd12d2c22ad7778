// Stand-in for the JsBridge library's BridgeWebView (com.github.lzyzsd.jsbridge): a WebView that
// routes the page's calls by handler name to the registered handlers and their replies back to the
// page, and calls handlers of the page.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page side is the script {@link #PAGE_SCRIPT}, loaded after every page:
 * {@code WebViewJavascriptBridge.callHandler(name, data, function (reply) {})} calls
 * {@link #send} through the "bridge" interface; the reply comes back by
 * {@code javascript:WebViewJavascriptBridge._reply(callbackId, data)}.
 * {@link #callHandler} runs {@code WebViewJavascriptBridge._call(name, data, callbackId)}, which
 * calls the handler the page registered with {@code WebViewJavascriptBridge.registerHandler(name,
 * function (data, reply) {})}; its reply comes back through {@link #reply}.
 */
public class BridgeWebView extends WebView {

    public static final String JS_INTERFACE_NAME = "bridge";

    static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},hs={},n=0;"
            + "function str(d){return typeof d==='string'?d:JSON.stringify(d===undefined?{}:d);}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='js_cb_'+(++n);cbs[id]=cb;}"
            + "bridge.send(name,str(data),id);},"
            + "registerHandler:function(name,h){hs[name]=h;},"
            + "_reply:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);},"
            + "_call:function(name,data,id){var h=hs[name];if(h)h(data,function(r){if(id)bridge.reply(id,str(r));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> pageReplyCallbacks = new HashMap<>();
    private long callbackCount = 0;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, JS_INTERFACE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadUrl("javascript:" + PAGE_SCRIPT);
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Calls the page's handler {@code handlerName}; its reply, if any, goes to {@code callBack}.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "";
        if (callBack != null) {
            callbackId = "java_cb_" + (++callbackCount);
            pageReplyCallbacks.put(callbackId, callBack);
        }
        loadUrl("javascript:WebViewJavascriptBridge._call(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data) + "," + JSONObject.quote(callbackId) + ")");
    }

    /**
     * The page's call of the handler {@code handlerName}; an empty {@code callbackId} wants no
     * reply. Runs the handler on the main thread.
     */
    @JavascriptInterface
    public void send(String handlerName, String data, String callbackId) {
        runOnMain(() -> {
            BridgeHandler handler = handlers.get(handlerName);
            if (handler == null) {
                return;
            }
            handler.handler(data, reply -> {
                if (callbackId == null || callbackId.isEmpty()) {
                    return;
                }
                runOnMain(() -> loadUrl("javascript:WebViewJavascriptBridge._reply("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(reply) + ")"));
            });
        });
    }

    /**
     * The page's reply to a {@link #callHandler} call.
     */
    @JavascriptInterface
    public void reply(String callbackId, String data) {
        runOnMain(() -> {
            CallBackFunction callBack = pageReplyCallbacks.remove(callbackId);
            if (callBack != null) {
                callBack.onCallBack(data);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
