// Stand-in for the mPaaS DeviceInfo: only the refresh calls made after the privacy agreement; it keeps no ids.
package com.alipay.mobile.common.info;

public class DeviceInfo {
    private static DeviceInfo sInstance;

    public static synchronized void forceRefreashInstance() {
        sInstance = new DeviceInfo();
    }

    public static synchronized DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public void refreashUtDid() {
    }
}
