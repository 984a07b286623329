package common.core.base.util;

import android.app.Activity;

import com.calvario.sdk.ui.activity.HDBaseActivity;

import app.util.NetworkTipHelper;

public class ActivityInitHelper {

    /**
     * Called once the content view is set: offers the network settings when there is no network.
     */
    public static void init(Activity activity) {
        if (activity instanceof HDBaseActivity) {
            NetworkTipHelper.showNetworkTip((HDBaseActivity) activity);
        }
    }
}
