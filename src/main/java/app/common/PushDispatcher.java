/*
 * The shared singleton holds no state; the choice rests only on whether the application reports a
 * top activity, and both paths end in NotificationClickReceiver.handlePushInfo, the cold path
 * parsing the JSON back into a PushInfo.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import lib.shared.base.app.AppContextHolder;
import app.constants.ServerUrls;

import com.alibaba.fastjson.JSON;
import com.calvario.shop.app.HDBaseApplication;
import com.calvario.shop.model.PushInfo;
import com.calvario.shop.reveiver.NotificationClickReceiver;

/**
 * Routes a clicked push: with a live activity through NotificationClickReceiver.handlePushInfo,
 * otherwise by starting the launcher with the payload in "GT_PUSH", which the launcher hands back
 * to handleIntent.
 */
public class PushDispatcher {

    private static final PushDispatcher INSTANCE = new PushDispatcher();

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Context context, PushInfo pushInfo, String json) throws Exception {
        if (HDBaseApplication.getInstance().getTopActivity() != null) {
            new NotificationClickReceiver().handlePushInfo(context, pushInfo);
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is needed because no activity is running and context may not be an activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra(ServerUrls.GT_PUSH_CHANNEL, json);
        context.startActivity(launch);
    }

    public void handleIntent(Intent intent) {
        String json = intent.getStringExtra(ServerUrls.GT_PUSH_CHANNEL);
        // Intents without the push extra, such as a normal app launch, are ignored.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            PushInfo pushInfo = JSON.parseObject(json, PushInfo.class);
            new NotificationClickReceiver().handlePushInfo(AppContextHolder.getInstance().getContext(), pushInfo);
        } catch (Exception e) {
            Log.w("PushDispatcher", "cannot route push " + json, e);
        }
    }
}
