// Stand-in for the mPaaS H5 container's page: an android.webkit.WebView (wrapped by APWebView) with the
// AlipayJSBridge interface, started from its bundle params: "url" loads itself; "appId" loads the offline app's
// entry, and then "path" (else "url") inside the app resolves against that entry; all params (e.g. "hdData")
// stay readable as the page's start params.
package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APWebView;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class H5Page {
    private static final int KEPT_EVENTS = 50;
    private final Activity activity;
    private final Bundle params;
    private final WebView webView;
    private final APWebView apWebView;
    private final H5Bridge bridge;
    private final List<JSONObject> sentEvents = Collections.synchronizedList(new ArrayList<>());

    public H5Page(Activity activity, Bundle params, H5PluginManager plugins) {
        this.activity = activity;
        this.params = params != null ? params : new Bundle();
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        H5UaProvider ua = H5Utils.getProvider(H5UaProvider.class.getName());
        if (ua != null) {
            settings.setUserAgentString(ua.getUa(settings.getUserAgentString()));
        }
        apWebView = new APWebView(webView);
        bridge = new H5Bridge(this, plugins);
        webView.addJavascriptInterface(bridge, "AlipayJSBridge");
        String url = startUrl(this.params);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private static String startUrl(Bundle params) {
        String appId = params.getString("appId");
        String url = params.getString("url");
        if (appId == null) {
            return url;
        }
        String entry = MPNebula.getEntryUrl(appId);
        String path = params.getString("path") != null ? params.getString("path") : url;
        if (path == null || path.contains("://")) {
            return path != null ? path : entry;
        }
        if (entry == null) {
            return null;
        }
        if (path.startsWith("#") || path.startsWith("?")) {
            return entry + path;
        }
        return entry.substring(0, entry.lastIndexOf('/') + 1) + (path.startsWith("/") ? path.substring(1) : path);
    }

    public View getContentView() {
        return webView;
    }

    public APWebView getWebView() {
        return apWebView;
    }

    public H5Bridge getBridge() {
        return bridge;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The bundle the page was started with. */
    public Bundle getParams() {
        return params;
    }

    /** The last events sent to the page, oldest first, each {"name": event or callback id, "data": JSON or null}. */
    public List<JSONObject> getSentEvents() {
        synchronized (sentEvents) {
            return new ArrayList<>(sentEvents);
        }
    }

    /** Dispatches a document event named name with event.data = data in the page. */
    void fire(String name, JSONObject data, ValueCallback<String> callback) {
        JSONObject sent = new JSONObject();
        sent.put("name", name);
        sent.put("data", data);
        synchronized (sentEvents) {
            sentEvents.add(sent);
            if (sentEvents.size() > KEPT_EVENTS) {
                sentEvents.remove(0);
            }
        }
        String js = "(function(){var e=document.createEvent('Events');e.initEvent(" + JSON.toJSONString(name)
                + ",false,false);e.data=" + JSON.toJSONString(data) + ";document.dispatchEvent(e);})()";
        H5Bridge.onMain(() -> webView.evaluateJavascript(js, callback));
    }
}
