// Stand-in for the mPaaS quinox StartupSafeguard: the two startup-monitor switches as plain flags.
package com.alipay.mobile.quinox.startup;

public class StartupSafeguard {
    private static final StartupSafeguard sInstance = new StartupSafeguard();
    private volatile boolean mStartupPending;
    private volatile boolean mInternalPreparePending;

    public static StartupSafeguard getInstance() {
        return sInstance;
    }

    public void setStartupPending(boolean pending) {
        mStartupPending = pending;
    }

    public void setInternalPreparePending(boolean pending) {
        mInternalPreparePending = pending;
    }
}
