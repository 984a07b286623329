/*
 * Coordinates startup with the user's terms-of-service answer through two one-shot latches shared
 * with PPLifeCycle. waitForUserConform first opens mPreInit so the dialog may appear, then, if the
 * dialog is due, blocks on mPermissionGate until PPLifeCycle counts it down. update observes the
 * launcher agent: when the main thread starts waiting for init, it opens the gate to avoid a
 * deadlock and reports the case if a thread was blocked. Registered privacy callbacks run once, on
 * a separate thread, after agreement. A single instance exists and is created only when
 * NEW_PRIVACY is on.
 */
package com.mpaas.privacypermission;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.FrameworkMonitor;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionGate implements Observer {
    public static final String TAG = "PermissionGate";

    /**
     * Caller: QUINOX / LOGIN_GUIDE_HELPER / WAIT_FOR_USER_CONFIRM
     */
    public @interface Caller {
        int QUINOX = 1;
        int LOGIN_GUIDE_HELPER = 2;
        int WAIT_FOR_USER_CONFIRM = 3;
    }

    /**
     * Set once by createInstance and left null when NEW_PRIVACY is off, so getInstance can return
     * null.
     */
    public static PermissionGate sInstance = null;

    /**
     * Count 1: waitForUserConform counts it down and PPLifeCycle waits on it before showing a
     * deferred dialog; once open it stays open.
     */
    public CountDownLatch mPreInit = new CountDownLatch(1);
    /**
     * Count 1: opened by a user answer, by an ActivityResponsable activity being created, or by
     * update when the main thread waits for init.
     */
    public CountDownLatch mPermissionGate = new CountDownLatch(1);
    /**
     * True only while a thread is blocked in waitForUserConform on mPermissionGate.
     */
    public volatile AtomicBoolean misWaitingUserConform = new AtomicBoolean(false);
    /**
     * Holds the last Boolean passed to update on the main thread; waitForUserConform reads it to
     * avoid blocking.
     */
    public volatile AtomicBoolean mIsWaitingInitOnMainThread = new AtomicBoolean(false);
    public final CopyOnWriteArraySet<PrivacyCallback> mPrivacyCallbacks = new CopyOnWriteArraySet<PrivacyCallback>();
    public final PPLifeCycle mPermissionGateActivityLifeCycle = new PPLifeCycle();
    /**
     * Set by waitForUserConform; reportPermissionDeadlock uses it for the monitor report.
     */
    public MicroApplicationContext mMicroApplicationContext;

    public PermissionGate(Application application) {
        application.registerActivityLifecycleCallbacks(mPermissionGateActivityLifeCycle);
    }

    public static void createInstance(Application application) {
        if (!PrivacyUtil.NEW_PRIVACY) {
            return;
        }

        // A second call keeps the first instance and registers nothing further.
        if (sInstance != null) {
            return;
        }

        sInstance = new PermissionGate(application);
        try {
            // If observer registration fails it is only logged; the instance stays, but update
            // will then never be called.
            LauncherApplicationAgent.addWaitInitObserver(sInstance);
        } catch (Throwable throwable){
            TraceLogger.w(TAG , "addWaitInitObserver fail:" + throwable);
        }
    }

    public static PermissionGate getInstance() {
        return sInstance;
    }

    /**
     * Builds a Throwable carrying the main thread's current stack and the waiting flag, logs it,
     * and sends it as a monitor report; any exception thrown on the way is caught and logged.
     */
    private void reportPermissionDeadlock(){
        try {
            HashMap<String, String> properties = new HashMap<String,String>();
            Throwable fts = new Throwable("reportPermissionDeadlock, isWaitingUserConform:"+misWaitingUserConform.toString());
            fts.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
            properties.put("StackTrace",Log.getStackTraceString(fts));
            TraceLogger.e(TAG, fts);
            FrameworkMonitor.getInstance(mMicroApplicationContext.getApplicationContext()).mtBizReport(TAG, misWaitingUserConform.toString(), properties);
        } catch (Throwable mb) {
            TraceLogger.e(TAG, mb);
        }
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return mMicroApplicationContext;
    }

    /**
     * Permission Gate Life Cycle
     *
     * @return an initialized PermissionGateActivityLifeCycle
     */
    public PPLifeCycle getPermissionGateActivityLifeCycle() {
        return mPermissionGateActivityLifeCycle;
    }

    /**
     * CountDown latch that releases threads waiting for the user's terms-of-use answer
     *
     * @return an initialized CountDownLatch
     */
    public CountDownLatch getPermissionGateCountDownLatch() {
        return mPermissionGate;
    }

    public CountDownLatch getPreInitCountDownLatch() {
        return mPreInit;
    }

    public void notifyPrivacyAgreed() {
        TraceLogger.d(TAG, "notifyPrivacyAgreed() called");

        // Once the set is empty, agreement runs nothing and starts no thread.
        if (mPrivacyCallbacks.isEmpty()) {
            return;
        }

        // The copied callbacks are removed from the set, so each runs at most once per agreement.
        // Callbacks registered later wait for the next notify. They run on a new thread, after the
        // device info refresh.
        final PrivacyCallback[] callbacks = mPrivacyCallbacks.toArray(new PrivacyCallback[0]);
        mPrivacyCallbacks.removeAll(Arrays.asList(callbacks));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The device info is refreshed before any callback runs, so the callbacks see the
                // refreshed values.
                DeviceInfo.forceRefreashInstance();
                DeviceInfo.getInstance().refreashUtDid();

                for (PrivacyCallback privacyCallback : callbacks) {
                    TraceLogger.d(TAG, "onTermsOfUseAgreed: " + privacyCallback);
                    privacyCallback.onTermsOfUseAgreed();
                }
            }
        }, "onTermsOfUseAgreed-callback");
        thread.start();
    }

    public void registerPrivacyCallback(PrivacyCallback callback) {
        TraceLogger.d(TAG, "registerPrivacyCallback: " + callback);

        if (callback == null) {
            return;
        }

        mPrivacyCallbacks.add(callback);
    }

    /**
     *
     * @param context Context
     * @param caller  QUINOX / LOGIN_GUIDE_HELPER / WAIT_FOR_USER_CONFIRM
     * @return should wait while user Agree privacy
     */
    public boolean shouldWaitForUserConfirm(Context context, @Caller int caller) {
        // Returns true while the dialog is still due. Otherwise a non-QUINOX caller also gets true
        // while another thread waits. For example, with the dialog no longer due and
        // waitForUserConform blocked, LOGIN_GUIDE_HELPER gets true and QUINOX gets false.
        TraceLogger.d(TAG, "shouldWaitForUserConfirm: context=" + context + ", caller=" + caller);

        // With NEW_PRIVACY off, only QUINOX is exempt; the other callers still go through the
        // checks below.
        if (caller == Caller.QUINOX && !PrivacyUtil.NEW_PRIVACY) {
            return false;
        }

        if (CommonbizPrivacyUtil.shouldShowTermsOfServiceDialog(context)) {
            TraceLogger.d(TAG, "should show TOS dialog");
            return true;
        }

        // QUINOX waits only while the dialog is due, never because another thread is already
        // waiting.
        if (caller == Caller.QUINOX) {
            return false;
        }

        if (!misWaitingUserConform.get()) {
            return false;
        }
        TraceLogger.d(TAG, "misWaitingUserConform is true");
        return true;
    }

    public void unregisterPrivacyCallback(PrivacyCallback callback) {
        TraceLogger.d(TAG, "unregisterPrivacyCallback: " + callback);

        if (callback == null) {
            return;
        }

        mPrivacyCallbacks.remove(callback);
    }

    @Override
    public void update(Observable observable, Object args) {
        // Notifications that arrive on any thread other than the main thread are ignored.
        if (Looper.getMainLooper() == null || Looper.getMainLooper().getThread() != Thread.currentThread()) {
            return;
        }

        // The argument is cast to Boolean, so the observable must pass a Boolean.
        mIsWaitingInitOnMainThread.set((Boolean)args);

        if (mIsWaitingInitOnMainThread.get()){
            TraceLogger.w(TAG, "update, mIsWaitingInitOnMainThread=" + mIsWaitingInitOnMainThread, new Throwable("stack"));
        } else {
            TraceLogger.w(TAG, "update, mIsWaitingInitOnMainThread=" + mIsWaitingInitOnMainThread);
        }

        if (mIsWaitingInitOnMainThread.get()) {
            // Read before the gate opens: the released thread clears the flag.
            boolean waitingUserConform = misWaitingUserConform.get();
            // prevent from deadLock
            if (getPermissionGateCountDownLatch().getCount() != 0){
                TraceLogger.w(TAG, "CountDown PermissionGateCountDownLatch, misWaitingUserConform=" + misWaitingUserConform);
                // the main thread waits for init, so release the gate without the user's answer
                getPermissionGateCountDownLatch().countDown();
            }

            // a thread was still waiting for the user's answer, report the deadlock
            if (waitingUserConform){
                reportPermissionDeadlock();
            }
        }
    }

    /**
     * BlockThread to wait for user confirm terms of use
     * @param baseContext Context
     * @param app         {@link MicroApplicationContext}
     */
    public void waitForUserConform(Context baseContext, MicroApplicationContext app) {
        mMicroApplicationContext = app;
        // Opened before any check, so a deferred dialog can appear even when this method returns
        // early.
        mPreInit.countDown();
        TraceLogger.i(TAG, "waitForUserConform() start. mPreInit.countDown()");

        boolean shouldWaitForUserConfirm = shouldWaitForUserConfirm(baseContext, Caller.WAIT_FOR_USER_CONFIRM);
        TraceLogger.w(TAG, "waitForUserConform().shouldWaitForUserConfirm:" + shouldWaitForUserConfirm +", mIsWaitingInitOnMainThread:"+ mIsWaitingInitOnMainThread);
        if (!shouldWaitForUserConfirm) {
            TraceLogger.w(TAG, "waitForUserConform() end.");
            return;
        }

        // If the main thread is already waiting for init, blocking here would deadlock, so it
        // reports and returns without waiting.
        if (mIsWaitingInitOnMainThread.get()) {
            reportPermissionDeadlock();
            return;
        }

        try {
            TraceLogger.i(TAG, "mPermissionGate.await() start:" + mPermissionGate.getCount());

            // Set just before await so update can tell that a thread is blocked when it opens the
            // gate.
            misWaitingUserConform.set(true);
            mPermissionGate.await();
            misWaitingUserConform.set(false);

            TraceLogger.i(TAG, "recover StartupPending and InternalPreparePending monitor");
            // Restores the safeguard flags that showTermsOfServiceImpl turned off, but only after
            // a normal release.
            StartupSafeguard.getInstance().setStartupPending(true);
            StartupSafeguard.getInstance().setInternalPreparePending(true);

        } catch (Exception e) {
            TraceLogger.w(TAG, e);
        } finally {
            TraceLogger.i(TAG, "mPermissionGate.await() end");
        }

        TraceLogger.w(TAG, "waitForUserConform() end.");
    }
}
