/*
 * Installs a default uncaught-exception handler that logs each crash with its thread name, and
 * logs hand-reported messages.
 */
package app.common;

import android.app.Application;
import android.util.Log;

/**
 * Logs uncaught crashes (then hands them to the previous handler) and reported exceptions.
 */
public class CrashHelper {

    private static final String TAG = "CrashHelper";
    private static final CrashHelper INSTANCE = new CrashHelper();

    public static CrashHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Capturing the earlier handler first lets the crash still reach it; calling init twice
        // chains the new handler onto the old one, so each crash is logged twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e(TAG, "uncaught exception in thread " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public void reportException(String message) {
        Log.e(TAG, message);
    }
}
