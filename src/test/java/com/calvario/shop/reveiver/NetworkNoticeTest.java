/*
 * Checks two network notices. A connectivity broadcast to the application's NetWorkChangReceiver
 * starts a round of probes. When the probes fail, the first round only logs three rtt:-1 lines,
 * and the toast appears from the second round. Opening a page through WebNavigator while there is
 * no active network shows a dialog with a message and two buttons: one opens the wireless
 * settings, the other ends the app with status 0 and finishes the page.
 */
package com.calvario.shop.reveiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.calvario.shop.activity.common.WebviewActivity;
import com.calvario.shop.app.HDBaseApplication;
import com.calvario.shop.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.web.WebNavigator;

@RunWith(RobolectricTestRunner.class)
public class NetworkNoticeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void failedProbesToastFromTheSecondTime() {
        NetWorkChangReceiver receiver = HDBaseApplication.getInstance().networkChangeReceiver;
        // A connected Wi-Fi broadcast; the probes it triggers fail here, so the failure path is
        // what is tested.
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(connected);
        Host.idleUntil(() -> !receiver.checkPending); // 10 s at most: each probe fails or times out in 3 s
        // Three rtt:-1 lines mean all three probes of this round failed, yet no toast is shown for
        // a first failure.
        assertEquals(3, ShadowLog.getLogsForTag("NetWorkChangReceiver").stream().filter(l -> l.msg.equals("rtt:-1")).count());
        assertEquals(0, ShadowToast.shownToastCount());
        // The same broadcast again gives the toast, so the notice appears only from the second
        // failing round.
        app.sendBroadcast(connected);
        Host.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("你的网络存在异常，请检查网络。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageOpenedOfflineOffersSettingsOrEndsTheApp() {
        // A null active network makes the device look offline when the page starts.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        WebNavigator.getInstance().openUrl(null, "https://mms.acmemart.example/sale", true);
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // Hits are appended in search order, so with one hit per text found holds the message, the
        // settings button and the later button at indices 0, 1 and 2.
        for (String text : new String[] {"当前网络不可用，请检查网络设置", "去设置", "稍后"}) {
            dialog.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(3, found.size());
        found.get(1).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The later button both exits with status 0 and finishes the page.
        assertEquals(0, Host.exitStatus(found.get(2)::performClick));
        assertTrue(page.isFinishing());
    }
}
