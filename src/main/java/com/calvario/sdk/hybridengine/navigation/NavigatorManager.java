package com.calvario.sdk.hybridengine.navigation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One navigator per type; a later registration of a type replaces the earlier one.
 */
public class NavigatorManager {
    private static final NavigatorManager INSTANCE = new NavigatorManager();
    private final Map<NavigatorType, NavigatorListener> navigators = new ConcurrentHashMap<>();

    public static NavigatorManager getInstance() {
        return INSTANCE;
    }

    public void registerNavigator(NavigatorListener listener) {
        navigators.put(listener.getNavigatorType(), listener);
    }

    public NavigatorListener getNavigator(NavigatorType type) {
        return navigators.get(type);
    }
}
