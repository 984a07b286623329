/*
 * Navigates from an activity to a NavigatorAction; NavigatorManager keys each listener by its
 * getNavigatorType.
 */
package com.calvario.sdk.hybridengine.navigation;

import android.app.Activity;

public interface NavigatorListener {
    NavigatorType getNavigatorType();

    void navigatorTo(Activity activity, NavigatorAction navigatorAction);
}
