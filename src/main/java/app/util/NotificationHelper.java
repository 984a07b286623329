/*
 * Posts a local notification built from push info. On Android O and later it first makes sure a
 * high-importance channel exists. It sets the title and text when present and attaches a broadcast
 * PendingIntent whose action is PUSH_CLICK_ACTION and whose extra, under PUSH_INFO_KEY, holds the
 * push info serialized as JSON. A tap is therefore delivered to whatever receiver handles that
 * action.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.constants.ServerUrls;

import com.alibaba.fastjson.JSON;
import com.calvario.shop.R;
import com.calvario.shop.model.PushInfo;

/**
 * 通知 Helper
 */
public class NotificationHelper {

    /**
     * 显示本地通知
     *
     * @param context   上下文
     * @param pushInfo 推送信息
     */
    public static void showNotification(Context context, PushInfo pushInfo) {
        // A null context or null push info posts nothing.
        if (context == null ||  pushInfo == null) {
            return;
        }

        // 大于Oreo，Oreo以上必须要求Channel

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an ID that already exists does not add a second one, so this
            // can run on every call.
            NotificationChannel channel = new NotificationChannel("com.calvario.shop.N1","TEST", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The package name is only the initial channel ID; on O and later it is replaced below
        // with the ID of the channel created above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());

        // Marked ongoing, so it can't be swiped away, and auto-cancel, so a tap removes it.
        builder.setOngoing(true);
        // 标题
        if (!TextUtils.isEmpty(pushInfo.title)) {
            builder.setContentTitle(pushInfo.title);
        }
        // 内容
        if (!TextUtils.isEmpty(pushInfo.text)) {
            builder.setContentText(pushInfo.text);
        }

        // 通知图标
        builder.setSmallIcon(R.mipmap.logo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("com.calvario.shop.N1");
        }

        Intent intent = new Intent();
        intent.setAction(ServerUrls.PUSH_CLICK_ACTION);
        intent.putExtra(ServerUrls.PUSH_INFO_KEY, JSON.toJSONString(pushInfo));

        // Whole seconds since the epoch serve as both the PendingIntent request code and the
        // notification ID; for example, 5,432 ms gives 5. Two notifications posted within the same
        // second share an ID, so the second replaces the first, and FLAG_UPDATE_CURRENT updates
        // the shared intent's extras.
        int requestCode = (int) (System.currentTimeMillis() / 1000);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        notificationManager.notify(requestCode, notification);
    }
}
