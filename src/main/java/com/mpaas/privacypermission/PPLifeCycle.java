/*
 * Keeps weak references to every created activity and counts started activities to tell whether
 * the app is in the foreground or background. When the launcher activity is created and the
 * terms-of-service dialog is due, it shows the dialog. It shows it at once if PermissionGate's
 * pre-init latch is already open; otherwise a background task waits for that latch and then posts
 * to the UI thread. It also arms a one-shot check: the next time the started count reaches zero,
 * the app exits unless agreement has been stored. It counts down PermissionGate's gate latch when
 * an ActivityResponsable activity is created or the user answers, which releases the thread
 * blocked in waitForUserConform.
 */
package com.mpaas.privacypermission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.common.logging.api.utils.PrivacyResultCallback;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.app.ui.ActivityResponsable;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Tracks activities and foreground/background state. On the entry activity it shows
 * the terms-of-service dialog and kills the app if it goes to background before the
 * user agreed.
 */
public class PPLifeCycle implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "PermissionGateLifeCycle";
    /**
     * Shared by the instance callbacks and the static exit helpers, and guarded by synchronizing
     * on the list itself; the references are weak so the tracked activities can still be
     * collected.
     */
    public static final List<WeakReference<Activity>> sWeakActivities = new ArrayList<>();
    /**
     * Matched against the fully qualified class name of each created activity.
     */
    public static final HashSet<String> ENTRY_ACTIVITY_NAMES = new HashSet<>(2);

    static {
        ENTRY_ACTIVITY_NAMES.add("com.alipay.mobile.quinox.LauncherActivity");
    }

    public static final int STATUS_STARTUP = 0;
    public static final int STATUS_BACKGROUND = 1;
    public static final int STATUS_FOREGROUND = 2;
    /**
     * Stays STARTUP until the first resume; after that it moves between FOREGROUND and BACKGROUND.
     */
    public int mStatus = STATUS_STARTUP;

    /**
     * Finishes every tracked activity that is still alive, then empties the list, all under the
     * list lock so create and destroy callbacks cannot change it mid-loop.
     */
    public static void exit() {
        synchronized (sWeakActivities) {
            for (WeakReference<Activity> element : sWeakActivities) {
                Activity activity = element.get();
                if (activity != null) {
                    TraceLogger.e(TAG, activity + ".finish()");
                    activity.finish();
                }
            }
            sWeakActivities.clear();
        }
    }

    /**
     * Moves the task to the back before anything is finished, pauses 500 ms, finishes the
     * activities, then kills the process; an interrupted sleep is only logged and the exit carries
     * on.
     */
    public static void exitApp(Activity activity) {
        TraceLogger.i(TAG, "exitApp", new Throwable("stack"));
        activity.moveTaskToBack(true);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Log.e(TAG, "stack", e);
        }
        exit();
        try {
            CleanUtil.killSelfNoRestart(activity);
            CleanUtil.killSelf();
        } catch (Throwable e) {
            TraceLogger.e(TAG, "fail suicide", e);
        }
    }

    /**
     * Goes up in onActivityStarted and down in onActivityStopped. For example, launcher started
     * (1), next screen started (2), launcher stopped (1) stays foreground; next screen stopped (0)
     * switches to background.
     */
    public int mActiveActivityCount = 0;
    /**
     * Non-null only from the moment the dialog is scheduled on the entry activity until the next
     * time the app goes to background.
     */
    public KillSelfOnBackground mKillSelfOnBackground = null;

    public int getStatus() {
        return mStatus;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String activityName = activity.getClass().getName();
        TraceLogger.d(TAG, "onActivityCreated(" + activityName + ")");

        synchronized (sWeakActivities) {
            sWeakActivities.add(new WeakReference<>(activity));
        }

        // The ActivityResponsable check comes first, so such an activity opens the gate without
        // any dialog, even if its name is in the entry set.
        if (activity instanceof ActivityResponsable) {
            PermissionGate.getInstance().getPermissionGateCountDownLatch().countDown();
            TraceLogger.i(TAG, "0.mPermissionGate.countDown()");
        } else if (ENTRY_ACTIVITY_NAMES.contains(activityName)) {
            if (CommonbizPrivacyUtil.shouldShowTermsOfServiceDialog(activity)) {
                TraceLogger.d(TAG,  "onCreated, show TOS dialog");
                showTermOfServiceDialog(activity);
                // Armed whether the dialog was shown directly or deferred until pre-init.
                mKillSelfOnBackground = new KillSelfOnBackground(activity.getApplicationContext());
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TraceLogger.d(TAG,  "onActivityDestroyed(" + activity.getClass().getName() + ")");

        synchronized (sWeakActivities) {
            // One pass drops both the destroyed activity and any entries already collected;
            // iterator.remove avoids a ConcurrentModificationException.
            Iterator<WeakReference<Activity>> iterator = sWeakActivities.iterator();
            while(iterator.hasNext()) {
                WeakReference<Activity> element = iterator.next();
                Activity cur = element.get();
                if (cur == null || cur == activity) {
                    iterator.remove();  // clean up!
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TraceLogger.v(TAG,  "onActivityPaused(" + activity.getClass().getName() + ")");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TraceLogger.v(TAG,  "onActivityResumed(" + activity.getClass().getName() + ")");
        // Any single resume counts as foreground, so no counter is needed here.
        mStatus = STATUS_FOREGROUND;
        TraceLogger.v(TAG, "mStatus = STATUS_FOREGROUND(" + STATUS_FOREGROUND + ")");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        TraceLogger.v(TAG,  "onActivitySaveInstanceState(" + activity.getClass().getName() + ")");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String activityName = activity.getClass().getName();
        ++mActiveActivityCount;
        TraceLogger.v(TAG,  "onActivityStarted(" + activityName + ")"+" mActiveActivityCount=" + mActiveActivityCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = activity.getClass().getName();
        --mActiveActivityCount;
        if (mActiveActivityCount == 0) {
            mStatus = STATUS_BACKGROUND;
            TraceLogger.v(TAG, "mStatus = STATUS_BACKGROUND(" + STATUS_BACKGROUND + ")");

            // The check runs once and is then cleared, so after the first backgrounding the app is
            // never killed this way again, whatever the user answered.
            if (mKillSelfOnBackground != null) {
                mKillSelfOnBackground.killSelfIfNeeded(activity);
                mKillSelfOnBackground = null;
            }
        }
        TraceLogger.v(TAG,  "onActivityStopped(" + activityName + "), mActiveActivityCount=" + mActiveActivityCount + ", mStatus=" + mStatus);
    }

    public static class KillSelfOnBackground {
        public final Context mContext;

        public KillSelfOnBackground(Context context) {
            mContext = context;
        }

        /**
         * Does nothing if agreement is already recorded for the stored context; otherwise it exits
         * the whole app through exitApp.
         */
        public void killSelfIfNeeded(Activity activity) {
            if (PrivacyUtil.isUserAgreed(mContext)) {
                TraceLogger.d(TAG, "agreed terms of service, ok");
                return;
            }
            TraceLogger.d(TAG, "kill self on background");
            exitApp(activity);
        }
    }

    /**
     * The weak reference keeps the waiting task from holding the activity alive; the task
     * re-checks it for null or finishing before it shows anything.
     */
    private void showTermOfServiceDialog(final Activity activity) {
        final WeakReference<Activity> weakReference = new WeakReference<>(activity);
        final CountDownLatch preInitCountDownLatch = PermissionGate.getInstance().getPreInitCountDownLatch();

        if (0 == preInitCountDownLatch.getCount()) {
            TraceLogger.d(TAG, "preInitCountDownLatch is 0, show TOS directly");
            showTermsOfServiceImpl(activity);
            return;
        }

        TraceLogger.d(TAG, "preInitCountDownLatch > 0, wait to show TOS");
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TraceLogger.i(TAG, "tos.mPreInit.await() start.");
                    // Blocks with no timeout until waitForUserConform counts down mPreInit.
                    preInitCountDownLatch.await();
                    TraceLogger.i(TAG, "tos.mPreInit.await() end.");
                    // If the activity was collected or finished while waiting, no dialog is shown.
                    final Activity activityStrong = weakReference.get();
                    if (activityStrong == null || activityStrong.isFinishing()) {
                        TraceLogger.e(TAG, "activity recycled ?");
                        return;
                    }

                    // The dialog must be shown on the UI thread, not on the executor thread that
                    // waited.
                    activityStrong.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTermsOfServiceImpl(activityStrong);
                        }
                    });
                } catch (Throwable e) {
                    TraceLogger.e(TAG, "fail wait pre init latch", e);
                }
            }
        }, "showTermsOfService");
    }

    private void showTermsOfServiceImpl(Activity activity) {
        TraceLogger.d(TAG, "showTermsOfServiceImpl: " + activity);

        // Both startup safeguard flags are turned off while the dialog waits for the user;
        // waitForUserConform turns them back on after the gate opens.
        StartupSafeguard.getInstance().setStartupPending(false);
        StartupSafeguard.getInstance().setInternalPreparePending(false);
        PrivacyUtil.getPrivacyListener().showPrivacy(activity, new PrivacyResultCallback() {
            @Override
            public void onResult(boolean agree) {
                TraceLogger.d(TAG, "onResult: agreed TOS = " + agree);

                // The gate opens on either answer, so the blocked startup thread resumes even
                // after a refusal; only an agreement is stored and triggers the callbacks.
                PermissionGate.getInstance().getPermissionGateCountDownLatch().countDown();

                if (agree) {
                    // Stored before the callbacks are notified, so a later killSelfIfNeeded sees
                    // the agreement.
                    PrivacyUtil.setAgreed(ContextHolder.getContext(),true);
                    PermissionGate.getInstance().notifyPrivacyAgreed();
                }
            }
        });
    }
}
