// Stand-in for the mPaaS framework entry: setup() keeps the application and callback, init() creates the
// MicroApplicationContext (holding the one H5Service) and then calls onPostInit.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

public class QuinoxlessFramework {
    private static Application application;
    private static IInitCallback callback;

    public static void setup(Application app, IInitCallback initCallback) {
        application = app;
        callback = initCallback;
    }

    public static void init() {
        LauncherApplicationAgent.getInstance().setMicroApplicationContext(new MicroApplicationContext(application));
        if (callback != null) {
            callback.onPostInit();
        }
    }
}
