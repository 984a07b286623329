/*
 * Receives a location delivered later, when getLocation returned null.
 */
package com.calvario.sdk.hybridengine.location;

import com.alibaba.fastjson.JSONObject;

public interface LocationResultListener {
    void onResult(JSONObject location);
}
