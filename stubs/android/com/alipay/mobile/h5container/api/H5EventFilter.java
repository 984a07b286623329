// Stand-in for the mPaaS H5 container: the actions a plugin receives (filled in its onPrepare).
package com.alipay.mobile.h5container.api;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class H5EventFilter {
    private final Set<String> actions = ConcurrentHashMap.newKeySet();

    public void addAction(String action) {
        actions.add(action);
    }

    boolean hasAction(String action) {
        return actions.contains(action);
    }
}
