package com.calvario.sdk.hybridengine.base;

import android.app.Activity;

/**
 * One page call: the calling page's activity, its JSON params, and the way back to the page.
 */
public interface IHdHybridContext {
    Activity getActivity();

    /** The call's params as JSON text; null when the page sent none. */
    String getParams();

    /** Answers the page with a JSON object (text). */
    void onSuccess(String json);

    /** Answers the page with {"error": code, "errorMessage": msg}. */
    void onFail(int code, String msg);
}
