/*
 * Base activity that registers itself with the app host's activity stack for its lifetime and
 * keeps at most one alert dialog and one reusable progress dialog. onCreate pushes the activity
 * and onDestroy removes it, each only when an AppHost is available. A new alert is shown only
 * after the previous one is dismissed, so the dialog field tracks the latest alert. The back-key
 * flag is static and so shared by every screen.
 */
package com.calvario.sdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import base.framework.sdk.app.AppHost;
import lib.shared.base.app.AppContextHolder;
import lib.shared.base.ui.dialog.HDAlertDialog;

/**
 * Base screen: registers with the app's activity stack and shows one dialog, a progress dialog and
 * toasts.
 */
public class HDBaseActivity extends Activity {
    /**
     * True while the web page handles the back key itself.
     */
    public static boolean webHandlesBackPress;

    private String pageName;
    private Dialog dialog;
    private ProgressDialog progressDialog;

    /**
     * Null when the context holder has no instance yet, so the lifecycle callbacks skip
     * registration instead of failing.
     */
    private static AppHost appHost() {
        AppContextHolder holder = AppContextHolder.getInstance();
        return holder == null ? null : holder.getAppHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (appHost() != null) {
            appHost().pushActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the host's stack stops listing this activity before
        // teardown.
        if (appHost() != null) {
            appHost().removeActivity(this);
        }
        super.onDestroy();
    }

    /**
     * Writes the static flag, so the setting applies to every activity instance, not only this
     * one.
     */
    public void setNeedBackPress(boolean needBackPress) {
        webHandlesBackPress = needBackPress;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Replaces any dialog shown before; null texts leave out the title, message or button.
     */
    public void showDialog(String title, String message, String positive, String negative,
                           View.OnClickListener onPositive, View.OnClickListener onNegative) {
        show(new HDAlertDialog(this, title, message, positive, negative, onPositive, onNegative, false));
    }

    public void showConfirmDialog(String message, String positive, View.OnClickListener onPositive,
                                  String negative, View.OnClickListener onNegative, boolean cancelable) {
        show(new HDAlertDialog(this, null, message, positive, negative, onPositive, onNegative, cancelable));
    }

    /**
     * Dismisses the current alert first, so two alerts from this screen never stack and the field
     * holds the newest one.
     */
    private void show(Dialog newDialog) {
        dismissDialog();
        dialog = newDialog;
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showProgressDialog(String message) {
        // Created on first use and then reused; later calls only replace the message and show it
        // again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The isShowing check skips a dialog that is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String message) {
        // A null message shows an empty toast rather than passing null text.
        Toast.makeText(this, message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }
}
