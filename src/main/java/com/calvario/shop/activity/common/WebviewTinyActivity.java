/*
 * Embeds an H5 page obtained from MPNebula.getH5ViewAsync, which is requested during onCreate.
 * loadWebPage uses the launching intent's "mBundle" extra as the parameter set when there is one,
 * overlays sl, url and appId, and once the page is ready sends it through the static
 * configurePageFor to setupWebView before adding its view to embeddedWebviewParent. setupWebView
 * turns off web-contents debugging in non-debuggable builds and installs a client whose only
 * active hook reports finished URLs to LogReporter. Resume, pause and back presses reach the H5
 * service's top page as viewappear, viewdisappear and backpress events, and
 * HDBaseActivity.webHandlesBackPress decides whether back is left to the web page.
 */
package com.calvario.shop.activity.common;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.shared.base.app.AppContextHolder;
import common.core.base.util.hooks.ActivityHooks;
import common.core.base.util.ActivityInitHelper;
import app.common.LogReporter;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APHttpAuthHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebResourceRequest;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.shop.R;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebviewTinyActivity extends HDBaseActivity {
    public static final String actionUrlKey = "ACTION_URL";
    /**
     * Values under these extras overwrite any same-named url or appId already present in a passed
     * "mBundle".
     */
    public static final String actionAppIdKey = "ACTION_APP_ID";

    public TextView titleBar;
    /**
     * Empty until the ready listener adds the page's content view.
     */
    public FrameLayout embeddedWebviewParent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHooks.apply(this);

        setContentView(R.layout.activity_webview);

        titleBar = findViewById(R.id.titlebar);
        embeddedWebviewParent = findViewById(R.id.embedded_webview_parent);

        // The page arrives asynchronously, so ActivityInitHelper.init below runs before the
        // content view exists.
        loadWebPage();

        ActivityInitHelper.init(this);
    }

    /**
     * Debugging is only ever turned off, and only when the build is not debuggable. A failure
     * there is printed and the client is still installed; that install is outside the try, so the
     * page and its web view must be non-null.
     */
    private void setupWebView(H5Page h5Page) {
        try {
            if (h5Page != null && h5Page.getWebView() != null && !AppContextHolder.getInstance().isDebuggable()) {
                h5Page.getWebView().setWebContentsDebuggingEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every override and intercept hook answers false or null, and the getters return null, so
        // the client takes over no loading; only onPageFinished acts.
        h5Page.getWebView().setWebViewClient(
                new APWebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoadingForUC(APWebView view, String url, int phase) {
                        return false;
                    }

                    @Override
                    public void onWebViewEvent(APWebView apWebView, int i, Object o) {

                    }

                    @Override
                    public boolean shouldOverrideKeyEvent(APWebView apWebView, KeyEvent keyEvent) {
                        return false;
                    }

                    @Override
                    public boolean shouldInterceptResponse(APWebView apWebView, HashMap<String, String> map) {
                        return false;
                    }

                    @Override
                    public void onPageStarted(APWebView apWebView, String url, Bitmap bitmap) {

                    }

                    @Override
                    public void onPageFinished(APWebView apWebView, String url, long l) {
                        // Each finished load passes its URL to LogReporter.onPageChanged.
                        LogReporter.getInstance().onPageChanged(url);
                    }

                    @Override
                    public void onUnhandledKeyEvent(APWebView apWebView, KeyEvent keyEvent) {

                    }

                    @Override
                    public void onTooManyRedirects(APWebView apWebView, Message message, Message message1) {

                    }

                    @Override
                    public void onLoadResource(APWebView apWebView, String s) {

                    }

                    @Override
                    public void onScaleChanged(APWebView apWebView, float v, float v1) {

                    }

                    @Override
                    public void onFirstVisuallyRender(APWebView apWebView) {

                    }

                    @Override
                    public void onReceivedError(APWebView apWebView, int i, String s, String s1) {

                    }

                    @Override
                    public void onReceivedSslError(APWebView apWebView, APSslErrorHandler apSslErrorHandler, SslError sslError) {

                    }

                    @Override
                    public void onResourceResponse(APWebView apWebView, HashMap<String, String> map) {

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(APWebView apWebView, String s) {
                        return false;
                    }

                    @Override
                    public void doUpdateVisitedHistory(APWebView apWebView, String s, boolean b) {

                    }

                    @Override
                    public void onFormResubmission(APWebView apWebView, Message message, Message message1) {

                    }

                    @Override
                    public void onReceivedLoginRequest(APWebView apWebView, String s, String s1, String s2) {

                    }

                    @Override
                    public void onResourceFinishLoad(APWebView apWebView, String s, long l) {

                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(APWebView apWebView, String s) {
                        return null;
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(APWebView apWebView, APWebResourceRequest apWebResourceRequest) {
                        return null;
                    }

                    @Override
                    public void onReceivedResponseHeader(Map<String, List<String>> map) {

                    }

                    @Override
                    public void onReceivedHttpError(APWebView apWebView, int i, String s) {

                    }

                    @Override
                    public String getJSBridge() {
                        return null;
                    }

                    @Override
                    public void onReceivedHttpAuthRequest(APWebView apWebView, APHttpAuthHandler apHttpAuthHandler, String s, String s1) {

                    }

                    @Override
                    public Map getRequestMap() {
                        return null;
                    }

                    @Override
                    public String getPageUrl() {
                        return null;
                    }
                }
        );
    }

    /**
     * Targets the topmost page of the globally found H5 service. An empty name, a missing service
     * or no top page makes this a silent no-op, and events carry no data.
     */
    private void sendEventToWeb(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }

        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        if (h5Service == null) {
            return;
        }

        H5Page h5Page = h5Service.getTopH5Page();
        if (h5Page != null) {
            h5Page.getBridge().sendDataWarpToWeb(event, null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sent after super.onPause; onResume sends the matching viewappear after super.onResume.
        sendEventToWeb("viewdisappear");
    }

    @Override
    public void onResume() {
        super.onResume();
        sendEventToWeb("viewappear");
    }

    /**
     * With webHandlesBackPress set, the page only gets a backpress event and must act itself.
     * Otherwise the top page's history is walked back before the activity closes; with no service
     * the press is ignored, and any exception falls back to the default handling.
     */
    @Override
    public void onBackPressed() {
        try {
            if (HDBaseActivity.webHandlesBackPress) {
                sendEventToWeb("backpress");
            } else {
                H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
                if (h5Service == null) {
                    return;
                }

                H5Page h5Page = h5Service.getTopH5Page();

                if (h5Page.getWebView() != null && h5Page.getWebView().canGoBack())
                    h5Page.getWebView().goBack();
                else
                    super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();

            super.onBackPressed();
        }
    }

    private void loadWebPage() {
        Bundle fallbackBundle = new Bundle();

        // The Bundle under "mBundle" is used when the launching intent carries one, else the
        // fallback. The keys set below are written into it and override same-named keys.
        Bundle bundle = getIntent().getBundleExtra("mBundle");
        if (bundle == null) {
            bundle = fallbackBundle;
        }
        // Forced false even when the passed bundle holds another value for "sl".
        bundle.putBoolean("sl", false);

        // For example, an mBundle carrying url A plus an ACTION_URL extra of B ends up with url B;
        // without the extra, A is kept.
        if (getIntent() != null && getIntent().hasExtra(actionUrlKey)) {
            bundle.putString("url", getIntent().getStringExtra(actionUrlKey));
        }

        if (getIntent() != null && getIntent().hasExtra(actionAppIdKey)) {
            bundle.putString("appId", getIntent().getStringExtra(actionAppIdKey));
        }


        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);

        // No H5 service lookup happens here; the page comes straight from MPNebula, while events
        // and back presses still use the service found through H5Utils.
        MPNebula.getH5ViewAsync(this, bundle, new H5PageReadyListener() {
            @Override
            public void getH5Page(H5Page h5Page) {
                configurePageFor(WebviewTinyActivity.this, h5Page);

                embeddedWebviewParent.addView(h5Page.getContentView(), layoutParams);
            }
        });
    }

    /**
     * Static entry that applies this activity's setupWebView to a given page; the activity must be
     * non-null, and the page and its web view must exist.
     */
    public static void configurePageFor(WebviewTinyActivity activity, H5Page h5Page) {
        activity.setupWebView(h5Page);
    }
}
