/*
 * Checks the phone-state permission before touching TelephonyManager and turns any exception into
 * null, so callers only need a null check.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

/**
 * Reads the telephony device id; null without READ_PHONE_STATE or when the system refuses it.
 */
public class DeviceIdReader {

    public static String readDeviceId(Context context) {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From Android O getImei replaces the deprecated getDeviceId; where the system refuses
            // access it throws, and the catch returns null.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
