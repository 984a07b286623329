/*
 * On each connectivity broadcast that reports a connected and available network, starts a
 * background thread that pings a fixed public host up to three times. If no attempt succeeds, the
 * thread sends message 1 to the handler, which shows a long toast saying the network looks faulty.
 * The checkPending flag, read and cleared inside the handler, swallows the first such failure on a
 * receiver instance, so only later failures on that instance reach the user.
 */
package com.calvario.shop.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import lib.framework.core.log.Logger;
import lib.framework.core.rpc.net.NetworkChecker;

import com.calvario.shop.app.HDBaseApplication;

/**
 * 网络变化检测广播接收器
 * <p>
 * 1、在AndroidManifest.xml 注册 NetWorkChangReceiver
 * 2、加入权限android.permission.ACCESS_NETWORK_STATE
 */

public class NetWorkChangReceiver extends BroadcastReceiver {
    /**
     * Starts true; the first failure message flips it to false in place of showing a toast.
     */
    public boolean checkPending = true;

    /**
     * No-arg Handler, so messages run on the looper of the thread that created this receiver; the
     * ping thread sends here instead of touching UI itself.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    // 第一次检测失败不提示
                    if (isCheckPending()) {
                        setCheckPending(false);
                        return;
                    }
                    Toast.makeText(HDBaseApplication.getInstance().getApplicationContext(), "你的网络存在异常，请检查网络。", Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }

    };

    private Handler getHandler() {
        return handler;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Only connected and available states trigger a check; disconnect broadcasts and a
            // missing extra do nothing.
            if (networkInfo != null
                    && NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int tryTime = 0;
                            boolean checkStatus = false;

                            // Stops at the first result above -1: e.g. results -1 then 35 end
                            // after two tries and send no message.
                            while (!checkStatus && tryTime < 3) {
                                tryTime++;
                                int rtt = new NetworkChecker().ping("www.baidu.com", "");
                                if (rtt > -1) {
                                    checkStatus = true;
                                }
                                Logger.log("NetWorkChangReceiver", "rtt:" + rtt);
                            }
                            if (!checkStatus) {
                                Message message = new Message();
                                message.what = 1;
                                getHandler().sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

        }
    }

    private boolean isCheckPending() {
        return checkPending;
    }

    private boolean setCheckPending(boolean checkPending) {
        this.checkPending = checkPending;
        return checkPending;
    }

}
