/*
 * Runs the start-up tasks one after another on the calling thread: hybrid engine, HTTP client, log
 * reporting, notification receiver registration, then the push SDK. Each step must return before
 * the next one begins.
 */
package com.calvario.shop.init;

import android.app.Application;

import app.init.AppInitializer;
import app.notify.NotificationReceiverRegistrar;

import com.calvario.sdk.env.HDEnv;
import com.calvario.shop.init.task.HDGeTuiTask;
import com.calvario.shop.init.task.HDHttpTask;
import com.calvario.shop.init.task.HybridTask;
import com.calvario.shop.init.task.SLSLogTask;

// 非异步任务本线程串行等待执行
public class SyncInitTask implements AppInitializer {

    @Override
    public void init(Application application, HDEnv env) {
        new HybridTask().init(application, env);

        // This reads the cached token, uid and city once, while the HTTP client is being built.
        new HDHttpTask().init(application, env);

        new SLSLogTask().init(application, env);

        NotificationReceiverRegistrar.register();

        new HDGeTuiTask().init(application, env);
    }
}
