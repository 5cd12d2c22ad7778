// Stand-in for the JsBridge library's BridgeHandler (com.github.lzyzsd.jsbridge): a handler the
// page calls by name through BridgeWebView.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /**
     * Handles the page's call; the answer goes back to the page through {@code function}.
     */
    void handler(String data, CallBackFunction function);
}
