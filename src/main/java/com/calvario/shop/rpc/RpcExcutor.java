/*
 * Base executor that gives subclasses a RpcApi client built by ApiClient.create. Every constructor
 * creates it except the three-argument Activity one when isInitRpc is false, which leaves rpcApi
 * null.
 */
package com.calvario.shop.rpc;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import lib.framework.core.rpc.BaseExecutor;

import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.shop.rpc.api.RpcApi;

public abstract class RpcExcutor<Result> extends BaseExecutor<Result> {
    public RpcApi rpcApi;

    /**
     * Creates the client only when none exists yet and the caller asked for it.
     */
    private void initRpc(boolean isInitRpc) {
        if (rpcApi == null && isInitRpc) {
            rpcApi = ApiClient.create(RpcApi.class);
        }
    }

    public RpcExcutor(Context context) {
        super(context);
        if (rpcApi == null) {
            rpcApi = ApiClient.create(RpcApi.class);
        }
    }

    public RpcExcutor(Activity activity, int loadingResId) {
        super(activity, loadingResId);
        initRpc(true);
    }

    public RpcExcutor(Activity activity, int loadingResId, boolean isInitRpc) {
        super(activity, loadingResId);
        initRpc(isInitRpc);
    }

    public RpcExcutor(Activity activity, View container) {
        super(activity, container);
        initRpc(true);
    }

}
