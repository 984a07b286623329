// Stand-in for the mPaaS H5 container's web view: wraps an android.webkit.WebView.
package com.alipay.mobile.nebula.webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class APWebView {
    private final WebView webView;
    private volatile APWebViewClient client;

    public APWebView(WebView webView) {
        this.webView = webView;
        // This stub forwards only page finishes to the client, always with a page size of 0; the
        // real container's web view also reports page starts, errors, resource loads and the other
        // client callbacks.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                APWebViewClient current = client;
                if (current != null) {
                    current.onPageFinished(APWebView.this, url, 0);
                }
            }
        });
    }

    /** The wrapped android.webkit.WebView. */
    public View getView() {
        return webView;
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void goBack() {
        webView.goBack();
    }

    public void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void setWebViewClient(APWebViewClient client) {
        this.client = client;
    }
}
