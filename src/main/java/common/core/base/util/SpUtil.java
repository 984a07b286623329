package common.core.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one preferences file. Writes are committed at once, as the writer may end the
 * process right after.
 */
public class SpUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }
}
