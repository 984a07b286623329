// Stand-in for the mPaaS logging API's privacy result callback: the user's answer to the privacy dialog.
package com.alipay.mobile.common.logging.api.utils;

public interface PrivacyResultCallback {
    void onResult(boolean agree);
}
