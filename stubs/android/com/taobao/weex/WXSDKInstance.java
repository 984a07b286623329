// Stand-in for the Weex renderer: one render instance. It renders a page as a plain TextView showing
// the page's text (root component ref "_root") and reports to its listener on the main thread.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.basic.WXBasicComponent;
import com.taobao.weex.utils.WXFileUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class WXSDKInstance {

    /** Broadcast action asking the pages to refresh. */
    public static final String ACTION_DEBUG_INSTANCE_REFRESH = "weex_instance_refresh";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IWXRenderListener listener;
    private WXBasicComponent root;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.listener = listener;
    }

    /** Destroys the instance: no more callbacks, no root component. */
    public void destroy() {
        destroyed = true;
        listener = null;
        root = null;
    }

    public Context getContext() {
        return context;
    }

    /** The root component, null before a render succeeded. */
    public WXBasicComponent getRootComponent() {
        return root;
    }

    /** Fires an event on the component with that ref. */
    public void fireEvent(String ref, String event, Map<String, Object> params, Map<String, Object> domChanges) {
        if (root != null && root.getRef().equals(ref)) {
            root.fireEvent(event, params, domChanges);
        }
    }

    /** Renders template (the page's text). */
    public void render(String pageName, final String template, Map<String, ?> options, String json, WXRenderStrategy strategy) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) return;
                if (TextUtils.isEmpty(template)) {
                    listener.onException(WXSDKInstance.this, "-1001", "empty template: nothing to render");
                    return;
                }
                TextView view = new TextView(context);
                view.setText(template);
                root = new WXBasicComponent("_root");
                listener.onViewCreated(WXSDKInstance.this, view);
                listener.onRenderSuccess(WXSDKInstance.this, view.getWidth(), view.getHeight());
            }
        });
    }

    /** Loads the page at url (http(s) on a background thread, a file or asset otherwise) and renders it. */
    public void renderByUrl(final String pageName, final String url, final Map<String, ?> options, final String json, final WXRenderStrategy strategy) {
        if (url == null || !url.startsWith("http")) {
            String path = url != null && url.startsWith("file://") ? url.substring("file://".length()) : url;
            render(pageName, WXFileUtils.loadFileOrAsset(path, context), options, json, strategy);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (conn.getResponseCode() == 200) content = WXFileUtils.readStream(conn.getInputStream());
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                render(pageName, content, options, json, strategy);
            }
        }).start();
    }
}
