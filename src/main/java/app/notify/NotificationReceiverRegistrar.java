/*
 * Registers a broadcast receiver on the shared application context so that broadcasts with one
 * fixed click action reach NotificationClickReceiver. register is the entry point and delegates to
 * registerClickReceiver.
 */
package app.notify;

import android.content.IntentFilter;

import lib.shared.base.app.AppContextHolder;

import com.calvario.shop.reveiver.NotificationClickReceiver;

public class NotificationReceiverRegistrar {

    public static void register(){
        registerClickReceiver();
    }
    public static void registerClickReceiver(){
        // Each call creates and registers a new receiver, so calling twice registers two receivers
        // for the same action.
        NotificationClickReceiver receiver = new NotificationClickReceiver();
        // 通知栏 接收广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvario.shop.notication.click.action");
        AppContextHolder.getInstance().getContext().registerReceiver(receiver, filter);
    }
}
