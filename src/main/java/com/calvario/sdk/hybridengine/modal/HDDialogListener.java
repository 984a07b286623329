/*
 * Shows a two-button alert; in the engine each listener answers the page call once its button is
 * clicked.
 */
package com.calvario.sdk.hybridengine.modal;

import android.app.Activity;
import android.view.View;

public interface HDDialogListener {
    void alert(Activity activity, String title, String message, String positiveBtnTitle, String negativeBtnTitle,
               View.OnClickListener onClickPositiveListener, View.OnClickListener onClickNegativeButton);
}
