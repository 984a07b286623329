/*
 * Turns a notification click broadcast into navigation. onReceive reads the PUSH_INFO string
 * extra, parses it as PushInfo JSON and hands both the object and the raw JSON to PushDispatcher,
 * printing any exception that call throws. handlePushInfo routes a PushInfo by its params map: for
 * forward type 1 with non-empty type and url values, it opens the url through the Weex, web or
 * native navigator.
 */
package com.calvario.shop.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import lib.shared.base.route.H5Navigator;
import app.common.PushDispatcher;
import app.common.Router;
import app.web.WebNavigator;

import com.alibaba.fastjson.JSON;
import com.calvario.shop.app.HDBaseApplication;
import com.calvario.shop.model.PushInfo;

import java.util.Map;

/**
 * 获取推送消息
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    public static final String URL_KEY = "url";
    public static final String TYPE_KEY = "type";
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Overwritten on each broadcast, before the intent is even checked.
        this.context = context;
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("PUSH_INFO")) {
            String json = intent.getStringExtra("PUSH_INFO");

            if (TextUtils.isEmpty(json)) {
                return;
            }

            PushInfo pushInfo = JSON.parseObject(json, PushInfo.class);

            try {
                PushDispatcher.getInstance().dispatch(context, pushInfo, json);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void handlePushInfo(Context context, PushInfo pushInfo) throws Exception {

        if (pushInfo == null) {
            return;
        }


        if (pushInfo.forwardType == 1) {
            Map<String, String> params = pushInfo.params;
            if (params == null || params.size() == 0) return;

            String type = null, url = null;

            if (pushInfo.params.containsKey(TYPE_KEY)) {
                type = pushInfo.params.get(TYPE_KEY);
            }

            if (pushInfo.params.containsKey(URL_KEY)) {
                url = pushInfo.params.get(URL_KEY);
            }

            // Both keys must hold non-empty values; a missing key leaves its value null and ends
            // the handling here.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
                return;
            }

            // E.g. params {type: h5, url: a page address} open the web navigator with a null first
            // argument; mini and unknown types do nothing.
            switch (type) {
                case "weex":
                    H5Navigator.getInstance().open(HDBaseApplication.getInstance().getTopActivity(), url, true);
                    break;
                case "mini":
                    break;
                case "h5":
                    WebNavigator.getInstance().openUrl(null, url, true);
                    break;
                case "native":
                    Router.getInstance().openNativeActivity(url, true);
                    break;
            }

        }
    }

}
