/*
 * Answers questions about the running process and the installed package. The process-name lookup
 * is shared by the two process checks. The other methods read the APK's jar manifest, the
 * package's version name and the OS release.
 */
package lib.shared.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Process and package facts.
 */
public class ComponentUtils {

    private static String processName(Context context) {
        // From Android P the platform reports the process name directly, so the scan of running
        // processes below only runs on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by matching its pid; when no entry matches, null is returned and both
        // process checks treat that as false.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    public static boolean isBaseProcess(Context context) {
        String name = processName(context);
        // Matches a name such as "com.example:base"; a null name gives false.
        return name != null && name.endsWith(":base");
    }

    public static boolean isMainProcess(Context context) {
        // Compared from the package-name side, so a null process name gives false rather than
        // throwing.
        return context.getPackageName().equals(processName(context));
    }

    /**
     * The attribute `attr` of entry `entry` in the installed APK's META-INF/MANIFEST.MF; null when
     * absent or unreadable.
     */
    public static String getManifestAttribute(Context context, String entry, String attr) {
        // The APK is opened as a jar and closed by try-with-resources; a missing manifest or entry
        // and any exception all give null.
        try (JarFile jar = new JarFile(context.getApplicationInfo().sourceDir)) {
            Manifest manifest = jar.getManifest();
            Attributes attributes = manifest == null ? null : manifest.getAttributes(entry);
            return attributes == null ? null : attributes.getValue(attr);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException instead of returning null when the package lookup fails.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static String getSystemVersion(Context context) {
        // The context is not used; the value is the OS release string.
        return Build.VERSION.RELEASE;
    }
}
