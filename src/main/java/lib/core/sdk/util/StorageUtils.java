package lib.core.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class StorageUtils {

    /**
     * Starts action (e.g. CALL or DIAL) on the phone number.
     */
    public static void startAction(Activity activity, String phone, String action) {
        activity.startActivity(new Intent(action, Uri.parse("tel:" + phone)));
    }
}
