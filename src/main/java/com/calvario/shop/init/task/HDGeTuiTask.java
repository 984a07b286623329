/*
 * Initializes the GeTui push manager singleton with the application context when the start-up
 * sequence calls init.
 */
package com.calvario.shop.init.task;

import android.app.Application;

import app.init.AppInitializer;

import com.calvario.sdk.env.HDEnv;
import com.igexin.sdk.PushManager;

/**
 * 个推初始化任务
 */
public class HDGeTuiTask implements AppInitializer {

    @Override
    public void init(Application application, HDEnv env) {
        PushManager.getInstance().initialize(application.getApplicationContext());
    }
}
