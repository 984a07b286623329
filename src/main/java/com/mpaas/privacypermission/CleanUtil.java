package com.mpaas.privacypermission;

import android.app.Activity;
import android.os.Process;

/**
 * Ends the app: the task first, then the process.
 */
public class CleanUtil {
    /**
     * Finishes every activity of the task and removes the task, so nothing is restarted.
     */
    public static void killSelfNoRestart(Activity activity) {
        activity.finishAffinity();
        activity.finishAndRemoveTask();
    }

    public static void killSelf() {
        Process.killProcess(Process.myPid());
    }
}
