package com.mpaas.privacypermission;

import android.content.Context;

import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;

/**
 * Decides whether the terms-of-service dialog is still due.
 */
public class CommonbizPrivacyUtil {
    /**
     * True until the user has agreed to the terms.
     */
    public static boolean shouldShowTermsOfServiceDialog(Context context) {
        return !PrivacyUtil.isUserAgreed(context);
    }
}
