// Stand-in for the mPaaS FrameworkMonitor: business reports go to the log; the last one stays readable.
package com.alipay.mobile.framework;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FrameworkMonitor {
    private static FrameworkMonitor sInstance;
    private volatile String mLastBizType;
    private volatile String mLastSubName;
    private volatile Map<String, String> mLastProperties;

    public static synchronized FrameworkMonitor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FrameworkMonitor();
        }
        return sInstance;
    }

    public void mtBizReport(String bizType, String subName, Map<String, String> properties) {
        mLastBizType = bizType;
        mLastProperties = properties;
        Log.w("FrameworkMonitor", "mtBizReport " + bizType + " " + subName + " " + properties);
    }

    public String getLastBizType() {
        return mLastBizType;
    }

    public Map<String, String> getLastProperties() {
        return mLastProperties;
    }
}
