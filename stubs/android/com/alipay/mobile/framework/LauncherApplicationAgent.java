// Stand-in for the mPaaS framework agent: holds the MicroApplicationContext made by QuinoxlessFramework.init()
// and the observers told (with a Boolean) whether the main thread waits for init. This stand-in's init runs
// synchronously on the caller, so the main thread never waits and the observers are never notified.
package com.alipay.mobile.framework;

import java.util.Observable;
import java.util.Observer;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private static final Observable WAIT_INIT = new Observable();
    private volatile MicroApplicationContext microApplicationContext;

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public static void addWaitInitObserver(Observer observer) {
        WAIT_INIT.addObserver(observer);
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }

    public void setMicroApplicationContext(MicroApplicationContext context) {
        microApplicationContext = context;
    }
}
