// Stand-in for the mPaaS H5 container utilities: service lookup and the provider registry.
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5Utils {
    private static final Map<String, Object> PROVIDERS = new ConcurrentHashMap<>();

    /** null until QuinoxlessFramework.init() ran. */
    public static Object findServiceByInterface(String name) {
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        return context == null ? null : context.findServiceByInterface(name);
    }

    public static void setProvider(String name, Object provider) {
        PROVIDERS.put(name, provider);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getProvider(String name) {
        return (T) PROVIDERS.get(name);
    }
}
