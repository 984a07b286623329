/*
 * Robolectric tests of PermissionGate, each on a fresh singleton whose privacy callback counts
 * agreements. A background thread plays the host blocked in waitForUserConform while the test
 * thread idles the main looper. The tests release that thread by a dialog button, a latch or an
 * update call, then check the dialog, the stored agreement, the entry activity or the monitor
 * report.
 */
package com.mpaas.privacypermission;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Process;

import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.FrameworkMonitor;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.LauncherActivity;
import com.calvario.shop.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Map;
import java.util.Observable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both gates of the first test count into this one field, so its final value covers the
     * refusal round and the agreement round.
     */
    private final AtomicInteger agreed = new AtomicInteger();
    private PermissionGate gate;
    private Thread host;

    @Before
    public void gate() {
        // Cleared so that each test, and the second round of the first test, works on a gate of
        // its own.
        PermissionGate.sInstance = null;
        PermissionGate.createInstance(app);
        gate = PermissionGate.getInstance();
        gate.registerPrivacyCallback(agreed::incrementAndGet);
    }

    @After
    public void reset() {
        PermissionGate.sInstance = null;
    }

    private void hostWaits() {
        // Runs off the main thread because it blocks until the gate lets it go, while the test
        // thread keeps idling the main looper.
        host = new Thread(() -> gate.waitForUserConform(app, LauncherApplicationAgent.getInstance().getMicroApplicationContext()));
        host.start();
    }

    private static AlertDialog shown() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * One full round: the entry activity alone shows no dialog, the dialog appears only once the
     * host waits, and either button must end the host thread within 5 s.
     */
    private void answer(boolean agree) throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).create();
        shadowOf(getMainLooper()).idle();
        assertNull(shown());
        hostWaits();
        Host.idleUntil(() -> shown() != null);
        shown().getButton(agree ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        host.join(5000);
        assertFalse(host.isAlive());
    }

    @Test
    public void termsAnswerOpensTheGateAndOnlyAgreementIsKept() throws Exception {
        answer(false);
        assertFalse(PrivacyUtil.isUserAgreed(app));
        // The application outlives the gate, so the first gate's activity callbacks are removed
        // before a second gate handles the agreeing round.
        app.unregisterActivityLifecycleCallbacks(gate.getPermissionGateActivityLifeCycle());
        gate();
        answer(true);
        assertTrue(PrivacyUtil.isUserAgreed(app));
        Host.idleUntil(() -> agreed.get() > 0);
        // The pause and the exact count of 1 check that agreement calls back only once and that
        // the earlier refusal never did.
        Thread.sleep(200);
        assertEquals(1, agreed.get());
    }

    @Test
    public void entryFinishedWhileWaitingForInitGetsNoTermsDialog() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).create().get().finish();
        hostWaits();
        Host.idleUntil(gate.misWaitingUserConform::get);
        // The pause and the idle give a dialog time to appear before the test asserts that none
        // did.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertNull(shown());
        // No dialog answer releases the host thread here, so the test counts the gate latch down
        // itself.
        gate.getPermissionGateCountDownLatch().countDown();
        host.join(5000);
    }

    @Test
    public void backgroundBeforeAgreeingEndsTheApp() {
        ActivityController<LauncherActivity> entry = Robolectric.buildActivity(LauncherActivity.class).setup();
        entry.pause().stop();
        assertTrue(shadowOf(entry.get()).isTaskMovedToBack());
        assertTrue(entry.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        gate.getPreInitCountDownLatch().countDown();
    }

    @Test
    public void mainThreadWaitingForInitOpensTheGateAndReportsTheDeadlock() throws Exception {
        hostWaits();
        Host.idleUntil(gate.misWaitingUserConform::get);
        Map<String, String> before = FrameworkMonitor.getInstance(app).getLastProperties();
        gate.update(new Observable(), true);
        host.join(5000);
        assertFalse(host.isAlive());
        // before may be null; the check only needs the report made meanwhile to have stored a
        // different map object.
        assertNotSame(before, FrameworkMonitor.getInstance(app).getLastProperties());
        assertEquals("PermissionGate", FrameworkMonitor.getInstance(app).getLastBizType());
    }
}
