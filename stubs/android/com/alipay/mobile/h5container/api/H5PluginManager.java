// Stand-in for the mPaaS H5 container's plugin manager: the registered plugins and the dispatch of events to them.
package com.alipay.mobile.h5container.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5PluginManager {
    private final List<H5SimplePlugin> plugins = new CopyOnWriteArrayList<>();

    public void register(H5SimplePlugin plugin) {
        plugin.onPrepare(plugin.filter);
        plugins.add(plugin);
    }

    /** Every interested plugin's interceptEvent first, then their handleEvent; true once one consumed it. */
    boolean dispatch(H5Event event, H5BridgeContext context) {
        for (H5SimplePlugin plugin : plugins) {
            if (plugin.filter.hasAction(event.getAction()) && plugin.interceptEvent(event, context)) {
                return true;
            }
        }
        for (H5SimplePlugin plugin : plugins) {
            if (plugin.filter.hasAction(event.getAction()) && plugin.handleEvent(event, context)) {
                return true;
            }
        }
        return false;
    }
}
