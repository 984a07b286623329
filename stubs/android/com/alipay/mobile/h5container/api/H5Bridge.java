// Stand-in for the mPaaS H5 container's bridge between a page and the native side.
// Page -> native: the page's window.AlipayJSBridge.call(action, JSON.stringify(params), callbackId); the answer
// arrives as a document event named callbackId whose event.data is the result JSON.
// Native -> page: sendDataWarpToWeb(action, data, callback) dispatches a document event named action with
// event.data = data. Both kinds of event are also kept in H5Page.getSentEvents().
package com.alipay.mobile.h5container.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class H5Bridge {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final H5Page page;
    private final H5PluginManager plugins;

    H5Bridge(H5Page page, H5PluginManager plugins) {
        this.page = page;
        this.plugins = plugins;
    }

    /** callback (may be null) gets the value of the dispatching script. */
    public void sendDataWarpToWeb(String action, JSONObject data, ValueCallback<String> callback) {
        page.fire(action, data, callback);
    }

    /** The page's entry (JS name AlipayJSBridge); runs the call on the main thread. */
    @JavascriptInterface
    public void call(String action, String params, String callbackId) {
        JSONObject param = TextUtils.isEmpty(params) ? null : JSON.parseObject(params);
        onMain(() -> sendToNative(action, param, callbackId));
    }

    /** Dispatches an event of this page to the plugins; true when one consumed it. */
    public boolean sendToNative(String action, JSONObject param, String callbackId) {
        return plugins.dispatch(new H5Event(action, param, page), new H5BridgeContext(page, callbackId));
    }

    static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
