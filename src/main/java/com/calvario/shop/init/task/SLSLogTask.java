package com.calvario.shop.init.task;

import android.app.Application;

import app.common.LogReporter;
import app.init.AppInitializer;

import com.calvario.sdk.env.HDEnv;

public class SLSLogTask implements AppInitializer {

    @Override
    public void init(Application application, HDEnv env) {
        // Creates the reporter's client. HybridTask's log hook, registered earlier, sends through
        // this reporter.
        LogReporter.getInstance().initClient();
    }
}
