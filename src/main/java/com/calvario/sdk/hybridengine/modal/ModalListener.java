/*
 * Shows a short message over the given activity for "hdengine.toast".
 */
package com.calvario.sdk.hybridengine.modal;

import android.app.Activity;

public interface ModalListener {
    void toast(Activity activity, String message);
}
