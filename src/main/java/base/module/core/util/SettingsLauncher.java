package base.module.core.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class SettingsLauncher {

    /**
     * Opens the wireless settings; the result comes back under requestCode.
     */
    public static void openForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), requestCode);
    }
}
