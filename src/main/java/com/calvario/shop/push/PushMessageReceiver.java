package com.calvario.shop.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.shared.base.util.cache.CacheUtils;
import app.util.NotificationHelper;

import com.alibaba.fastjson.JSON;
import com.calvario.shop.model.PushInfo;

/**
 * Receives the push SDK's deliveries: the install's client id is cached under "clientId" (read by
 * HDDeviceHelper.getClientId), a message payload (PushInfo JSON) is shown as a notification.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("clientId")) {
            CacheUtils.put("clientId", intent.getStringExtra("clientId"));
        }
        if (intent.hasExtra("payload")) {
            PushInfo pushInfo = JSON.parseObject(intent.getStringExtra("payload"), PushInfo.class);
            NotificationHelper.showNotification(context, pushInfo);
        }
    }
}
