// Stand-in for the mPaaS H5 container: answers one page call. The answer goes to the page as a document event
// named after the call's callback id (see H5Bridge.call); a call without callback id gets no answer.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class H5BridgeContext {
    private final H5Page page;
    private final String callbackId;

    H5BridgeContext(H5Page page, String callbackId) {
        this.page = page;
        this.callbackId = callbackId;
    }

    public Activity getActivity() {
        return page.getActivity();
    }

    public void sendBridgeResult(JSONObject result) {
        if (callbackId != null) {
            page.fire(callbackId, result, null);
        }
    }

    /** Answers {"error": code, "errorMessage": message}. */
    public void sendError(int code, String message) {
        JSONObject error = new JSONObject();
        error.put("error", code);
        error.put("errorMessage", message);
        sendBridgeResult(error);
    }
}
