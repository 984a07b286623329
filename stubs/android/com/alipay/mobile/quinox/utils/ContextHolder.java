// Stand-in for the mPaaS quinox ContextHolder: the application context, taken from the app's AppContextHolder
// (nothing here sets a context of its own).
package com.alipay.mobile.quinox.utils;

import android.content.Context;

import lib.shared.base.app.AppContextHolder;

public class ContextHolder {
    public static Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }
}
