// Stand-in for the mPaaS H5 container's web view client. APWebView calls onPageFinished(view, url, 0) when its
// WebView finishes a page; the other methods are here because the app's clients override them.
package com.alipay.mobile.nebula.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface APWebViewClient {
    boolean shouldOverrideUrlLoadingForUC(APWebView view, String url, int phase);

    void onWebViewEvent(APWebView view, int event, Object data);

    boolean shouldOverrideKeyEvent(APWebView view, KeyEvent event);

    boolean shouldInterceptResponse(APWebView view, HashMap<String, String> map);

    void onPageStarted(APWebView view, String url, Bitmap favicon);

    void onPageFinished(APWebView view, String url, long pageSize);

    void onUnhandledKeyEvent(APWebView view, KeyEvent event);

    void onTooManyRedirects(APWebView view, Message cancelMsg, Message continueMsg);

    void onLoadResource(APWebView view, String url);

    void onScaleChanged(APWebView view, float oldScale, float newScale);

    void onFirstVisuallyRender(APWebView view);

    void onReceivedError(APWebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(APWebView view, APSslErrorHandler handler, SslError error);

    void onResourceResponse(APWebView view, HashMap<String, String> map);

    boolean shouldOverrideUrlLoading(APWebView view, String url);

    void doUpdateVisitedHistory(APWebView view, String url, boolean isReload);

    void onFormResubmission(APWebView view, Message dontResend, Message resend);

    void onReceivedLoginRequest(APWebView view, String realm, String account, String args);

    void onResourceFinishLoad(APWebView view, String url, long size);

    WebResourceResponse shouldInterceptRequest(APWebView view, String url);

    WebResourceResponse shouldInterceptRequest(APWebView view, APWebResourceRequest request);

    void onReceivedResponseHeader(Map<String, List<String>> headers);

    void onReceivedHttpError(APWebView view, int statusCode, String url);

    String getJSBridge();

    void onReceivedHttpAuthRequest(APWebView view, APHttpAuthHandler handler, String host, String realm);

    Map getRequestMap();

    String getPageUrl();
}
