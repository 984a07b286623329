// Stand-in for the mPaaS H5 container service: creates pages, knows the top live page and owns the plugins.
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.api.H5PluginManager;

import java.util.ArrayList;
import java.util.List;

public class H5Service {
    private final H5PluginManager pluginManager = new H5PluginManager();
    private final List<H5Page> pages = new ArrayList<>();

    /** Creates the page on the main thread (later, even when called there) and hands it to the listener. */
    public void createPageAsync(Activity activity, H5Bundle bundle, H5PageReadyListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            H5Page page = new H5Page(activity, bundle.getParams(), pluginManager);
            synchronized (pages) {
                pages.add(page);
            }
            listener.getH5Page(page);
        });
    }

    /** The last created page whose activity is not destroyed; null when there is none. */
    public H5Page getTopH5Page() {
        synchronized (pages) {
            pages.removeIf(page -> page.getActivity().isDestroyed());
            return pages.isEmpty() ? null : pages.get(pages.size() - 1);
        }
    }

    public H5PluginManager getPluginManager() {
        return pluginManager;
    }
}
