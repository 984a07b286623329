/*
 * The class name is looked up first as given, then under com.calvario.shop; the activity starts
 * from the top activity when one exists and newTask is false, otherwise from the application
 * context in a new task.
 */
package app.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import lib.shared.base.app.AppContextHolder;

import com.calvario.shop.app.HDBaseApplication;

/**
 * Opens one of this app's activities from a url "ClassName?key=value&...": the class name is fully
 * qualified or relative to com.calvario.shop, the query parameters become string extras. Names that
 * are not activities declared by the app open nothing.
 */
public class Router {

    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    public void openNativeActivity(String url, boolean newTask) {
        Context app = AppContextHolder.getInstance().getContext();
        // Example: "user.ProfileActivity?id=7" gives name "user.ProfileActivity"; if the first
        // lookup fails the second tries "com.calvario.shop.user.ProfileActivity", and the extra id
        // is the string "7".
        int q = url.indexOf('?');
        String name = q < 0 ? url : url.substring(0, q);
        ActivityInfo info = findActivity(app, name);
        if (info == null) {
            info = findActivity(app, "com.calvario.shop" + (name.startsWith(".") ? "" : ".") + name);
        }
        if (info == null) {
            return;
        }
        // info.name is the resolved fully qualified class, so both lookup forms launch the same
        // component.
        Intent intent = new Intent().setClassName(app.getPackageName(), info.name);
        Uri uri = Uri.parse(url);
        for (String key : uri.getQueryParameterNames()) {
            intent.putExtra(key, uri.getQueryParameter(key));
        }
        Activity top = HDBaseApplication.getInstance().getTopActivity();
        // Starting from the application context requires NEW_TASK, which Android enforces for
        // non-activity contexts.
        if (top == null || newTask) {
            app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            top.startActivity(intent);
        }
    }

    private static ActivityInfo findActivity(Context context, String className) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), className), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
