package app.common;

import android.content.Intent;

import lib.shared.base.app.AppContextHolder;

/**
 * Starts the service an intent names with the application context.
 */
public class ServiceLauncher {

    public static void startService(Intent intent) {
        AppContextHolder.getInstance().getContext().startService(intent);
    }
}
