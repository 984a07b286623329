/*
 * Checks connectivity and, when no network is available, shows a confirm dialog with two choices:
 * one opens the system network settings, the other exits the app through AppExit. Nothing is shown
 * when the network is available.
 */
package app.util;

import android.view.View;

import app.base.common.utils.NetworkUtils;
import app.base.common.utils.permission.PermissionUtils;
import app.debug.AppExit;

import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.shop.R;

/**
 * 网络提示Helper
 */
public class NetworkTipHelper {

    /**
     * 网络检查以及提示
     * @param activity Activity上下文
     */
    public static void showNetworkTip(HDBaseActivity activity) {
        if ( !NetworkUtils.isNetworkAvailable(activity)) {
            activity.showConfirmDialog(activity.getResources().getString(R.string.no_network_tip),
                    activity.getResources().getString(R.string.set_permission),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtils.openNetworkSettings(activity);
                        }
                    },
                    activity.getResources().getString(R.string.later),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing "later" ends the whole process rather than just closing the
                            // dialog.
                            AppExit.exitApp();
                        }
                    }, false);
        }
    }
}
