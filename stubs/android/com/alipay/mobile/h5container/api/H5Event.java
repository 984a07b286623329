// Stand-in for the mPaaS H5 container: one call from a page (or the container) to the plugins.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public class H5Event {
    private final String action;
    private final JSONObject param;
    private final H5Page page;

    H5Event(String action, JSONObject param, H5Page page) {
        this.action = action;
        this.param = param;
        this.page = page;
    }

    public String getAction() {
        return action;
    }

    /** The call's JSON params; null when the page sent none. */
    public JSONObject getParam() {
        return param;
    }

    public H5Page getH5page() {
        return page;
    }
}
