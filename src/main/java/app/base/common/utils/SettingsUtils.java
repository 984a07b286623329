/*
 * Opens this app's system details page, either as a plain activity start or for a result, both
 * built from the same package-scoped intent.
 */
package app.base.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsUtils {

    /**
     * The package: uri names this app, so the settings screen shows its own details.
     */
    private static Intent appDetails(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
    }

    /**
     * Opens this app's details page; the result comes back under requestCode.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(appDetails(activity), requestCode);
    }

    public static void openAppSettings(Activity activity) {
        activity.startActivity(appDetails(activity));
    }
}
