package com.calvario.sdk.hybridengine.account;

import com.alibaba.fastjson.JSONObject;

public interface AccountFilter {
    /** The account info the page call "hdengine.account" answers with. */
    JSONObject preFilter();
}
