package com.calvario.sdk.hybridengine.location;

import com.alibaba.fastjson.JSONObject;

public interface LocationListener {
    /** Returns the location now, or null and hands it to resultListener later. */
    JSONObject getLocation(LocationResultListener resultListener);
}
