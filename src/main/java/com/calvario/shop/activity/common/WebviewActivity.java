/*
 * Shows an H5 container page but creates it only on the first onResume, with the loaded flag
 * ensuring that later resumes just notify the page. loadPage copies the url, appId, path and
 * app-data extras into the launch parameters, asks the H5 service for the page asynchronously and,
 * when it is ready, runs configureDebugging and attaches the page's view to embeddedWebviewParent.
 * Resume, pause and back presses reach the top H5 page as viewappear, viewdisappear and backpress
 * events, and back is left to the web page whenever HDBaseActivity.webHandlesBackPress is set.
 */
package com.calvario.shop.activity.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.shared.base.app.AppContextHolder;
import common.core.base.util.hooks.ActivityHooks;
import common.core.base.util.ActivityInitHelper;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.shop.R;

public class WebviewActivity extends HDBaseActivity {
    public static final String actionUrlKey = "ACTION_URL";
    public static final String actionAppIdKey = "ACTION_APP_ID";
    public static final String actionAppDataKey = "ACTION_APP_DATA";
    public static final String actionPathKey = "ACTION_PATH";
    public static final String actionBundleKey = "ACTION_BUNDLE";

    public TextView titleBar;
    public FrameLayout embeddedWebviewParent;
    public boolean destroyed = false;
    /**
     * Set on the first onResume so the page is requested once per activity instance; a recreated
     * activity starts at false and loads again.
     */
    public boolean loaded = false;
    public boolean paused = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHooks.apply(this);

        setContentView(R.layout.activity_webview);

        titleBar = findViewById(R.id.titlebar);
        embeddedWebviewParent = findViewById(R.id.embedded_webview_parent);

        ActivityInitHelper.init(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On this first pass, the viewappear below is sent before the async page has been created.
        if(!loaded){
            loaded =  true;
            loadPage(getIntent().getStringExtra(actionUrlKey));
        }
        sendEventToWeb("viewappear");
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
        sendEventToWeb("viewdisappear");
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Web-handled flag first, then the top page's history, then the default close; without an H5
     * service the press is ignored, and any exception falls back to the default handling.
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

    /**
     * 配置调试信息
     *
     * @param h5Page
     */
    private void configureDebugging(H5Page h5Page) {
        // For any page that has a web view, both branches turn web-contents debugging off,
        // whatever the environment type; exceptions are printed and ignored.
        try {
            if (h5Page != null &&
                    h5Page.getWebView() != null &&
                    AppContextHolder.getInstance().getEnv().getEnvType() != HDEnv.TEST.getEnvType()) {
                h5Page.getWebView().setWebContentsDebuggingEnabled(false);
            } else {
                if (h5Page != null && h5Page.getWebView() != null) {
                    h5Page.getWebView().setWebContentsDebuggingEnabled(false);
                } else {
                    h5Page.getWebView().setWebContentsDebuggingEnabled(true);  //启用调试功能
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送事件到web端
     *
     * @param event
     */
    private void sendEventToWeb(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // The target is the service's topmost page, not necessarily the one this activity created;
        // an empty name, no service or no top page sends nothing.
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        if (h5Service == null) {
            return;
        }
        H5Page h5Page = h5Service.getTopH5Page();
        if (h5Page != null) {

            h5Page.getBridge().sendDataWarpToWeb(event, null, null);
        }
    }

    /**
     * 加载页面
     *
     * @param url
     */
    private void loadPage(String url) {
        //定义好参数
        Bundle bundle = new Bundle();
        // "st", "so" and "sl" are always false. url, appId, path and hdData are added only when
        // the matching extra exists, so a missing extra leaves the key absent rather than set to
        // null; ACTION_APP_DATA travels under the key hdData.
        bundle.putBoolean("st", false);
        bundle.putBoolean("so", false);
        //url
        if (getIntent().hasExtra(actionUrlKey)) {
            bundle.putString("url", getIntent().getStringExtra(actionUrlKey));
        }
        bundle.putBoolean("sl", false);
        //app id
        if (getIntent().hasExtra(actionAppIdKey)) {
            bundle.putString("appId", getIntent().getStringExtra(actionAppIdKey));
        }
        //小程序路径
        if (getIntent().hasExtra(actionPathKey)) {
            bundle.putString("path", getIntent().getStringExtra(actionPathKey));
        }
        //应用数据
        if (getIntent().hasExtra(actionAppDataKey)) {
            bundle.putString("hdData", getIntent().getStringExtra(actionAppDataKey));
        }
        //布局参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);


        // If no service is found the page is never created and nothing reports it; loaded is
        // already true, so later resumes do not retry.
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().
                                       getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        H5Bundle h5Bundle = new H5Bundle();
        h5Bundle.setParams(bundle);
        if (h5Service != null) {
            h5Service.createPageAsync(this, h5Bundle, new H5PageReadyListener() {
                @Override
                public void getH5Page(H5Page h5Page) {
                    configureDebugging(h5Page);
                    // The layout params built above are captured here, giving the page's view the
                    // full size of the container.
                    embeddedWebviewParent.addView(h5Page.getContentView(), layoutParams);
                }
            });
        }
    }

}
