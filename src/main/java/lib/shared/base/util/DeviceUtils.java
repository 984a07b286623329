/*
 * Reports the device model string from Build.
 */
package lib.shared.base.util;

import android.os.Build;

public class DeviceUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
