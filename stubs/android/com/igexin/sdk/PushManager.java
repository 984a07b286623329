// Stand-in for the GeTui push SDK: initialize() gives this install a client id (random, kept in the
// stand-in's own preferences) and delivers it to the app; deliverMessage() is the push server's
// side and delivers a message payload (PushInfo JSON). Both go to the app's push receiver by an
// explicit broadcast with action com.igexin.sdk.action.DELIVER.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    public static final String ACTION_DELIVER = "com.igexin.sdk.action.DELIVER";
    public static final String EXTRA_CLIENT_ID = "clientId";
    public static final String EXTRA_PAYLOAD = "payload";

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences sp = context.getSharedPreferences("igexin_push_stub", Context.MODE_PRIVATE);
        String clientId = sp.getString(EXTRA_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(EXTRA_CLIENT_ID, clientId).apply();
        }
        deliver(context, EXTRA_CLIENT_ID, clientId);
    }

    /** The push server's side: hands one message payload (PushInfo JSON) to the app. */
    public void deliverMessage(Context context, String payload) {
        deliver(context, EXTRA_PAYLOAD, payload);
    }

    private static void deliver(Context context, String key, String value) {
        context.sendBroadcast(new Intent(ACTION_DELIVER).setPackage(context.getPackageName()).putExtra(key, value));
    }
}
