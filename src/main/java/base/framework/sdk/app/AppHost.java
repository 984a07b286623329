/*
 * Lets callers read and change the tracked activity stack and ask whether an error code or a url
 * should be intercepted.
 */
package base.framework.sdk.app;

import android.app.Activity;

/**
 * The application's activity stack and interception hooks.
 */
public interface AppHost {
    Activity getTopActivity();

    void pushActivity(Activity activity);

    void removeActivity(Activity activity);

    void finishAllActivities();

    boolean shouldIntercept(int code);

    boolean shouldIntercept(String url);
}
