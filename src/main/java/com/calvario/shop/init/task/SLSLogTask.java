/*
 * Initializes the LogReporter client first, then routes each ReportManager report to it as a
 * "weex_error" record with message "page_log" and the report's JSON string parsed into an object.
 */
package com.calvario.shop.init.task;

import android.app.Application;

import app.common.LogReporter;
import app.init.AppInitializer;
import base.frame.app.page.report.ReportManager;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.env.HDEnv;

public class SLSLogTask implements AppInitializer {

    @Override
    public void init(Application application, HDEnv env) {
        LogReporter.getInstance().initClient();
        // Weex page errors are written as records of the app's log.
        ReportManager.getInstance().setReporter(json -> LogReporter.getInstance().sendLog("weex_error", "page_log", JSON.parseObject(json)));
    }
}
