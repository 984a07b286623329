// Stand-in for the mPaaS logging API's PrivacyUtil: the agreement flag kept in SharedPreferences and a plain
// agree / refuse dialog as the privacy listener.
package com.alipay.mobile.common.logging.api.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PrivacyUtil {
    public static boolean NEW_PRIVACY = true;
    private static final String PREFS = "mpaas_privacy";
    private static final String KEY_AGREED = "user_agreed";
    private static final PrivacyListener sListener = new PrivacyListener();

    public static boolean isUserAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    public static PrivacyListener getPrivacyListener() {
        return sListener;
    }

    public static class PrivacyListener {
        /**
         * Shows a dialog that only its two buttons close; the answer goes to the callback.
         */
        public void showPrivacy(Activity activity, final PrivacyResultCallback callback) {
            new AlertDialog.Builder(activity)
                    .setTitle("隐私政策")
                    .setMessage("请阅读并同意隐私政策和服务协议后继续使用。")
                    .setCancelable(false)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(true);
                        }
                    })
                    .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(false);
                        }
                    })
                    .show();
        }
    }
}
