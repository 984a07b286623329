/*
 * Covers the Weex page path under Robolectric. The open helper writes a bundle file, starts the
 * page through H5Navigator from a plain activity, and builds WeexPageActivity from the intent that
 * activity started. It then keeps that page's fragment and container in fields for the tests to
 * inspect. Render failures are checked through the app's JSON-lines log, read back by logged.
 * Every opened controller is collected so close can tear them all down after each test.
 */
package com.calvario.sdk.weex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import com.calvario.sdk.weex.page.WeexPageActivity;
import com.calvario.sdk.weex.page.WeexPageContainer;
import com.calvario.sdk.weex.page.WeexPageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lib.shared.base.route.H5Navigator;

/** Weex pages opened through the weex route; a local url is read relative to the working dir. */
@RunWith(RobolectricTestRunner.class)
public class WeexPageTest {
    /**
     * Passed as the page url as it is, while open writes the file to the same path without its
     * leading slash, so the file lands under the working directory's target folder.
     */
    private static final String PAGE = "/target/weex-page.js";
    private final List<ActivityController<WeexPageActivity>> opened = new ArrayList<>();
    private WeexPageFragment fragment;
    private WeexPageContainer container;

    @After
    public void close() {
        // Pauses, stops and destroys each opened activity so no page outlives its test.
        opened.forEach(c -> c.pause().stop().destroy());
    }

    private void open(String url) throws Exception {
        // The bundle is rewritten on every open, so its content is always the "hello weex" text
        // the tests assert on.
        Files.writeString(Path.of(PAGE.substring(1)), "hello weex");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // With a non-null activity and newTask false, no new-task flag is added, and the intent is
        // recorded on that activity's shadow.
        H5Navigator.getInstance().open(from, url, false);
        // Building the page from the intent actually started carries the "extra_url" extra through
        // exactly as H5Navigator set it.
        ActivityController<WeexPageActivity> c = Robolectric.buildActivity(WeexPageActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        opened.add(c);
        // Drains the main looper so the posted render work finishes before the fragment and
        // container are read.
        idle();
        // Assumes the page's first fragment is the WeexPageFragment; a cast failure here means the
        // activity's fragment layout changed.
        fragment = (WeexPageFragment) c.get().getSupportFragmentManager().getFragments().get(0);
        container = (WeexPageContainer) fragment.getContainer();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The records of the app's log with this event. */
    private static List<JSONObject> logged(String event) throws Exception {
        // Each line of the log is one JSON record; records are parsed in file order and kept only
        // when their "event" matches.
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/app_log.jsonl");
        return Files.readAllLines(log.toPath()).stream().map(JSON::parseObject)
                .filter(r -> event.equals(r.getString("event"))).collect(Collectors.toList());
    }

    @Test
    public void showsThePageAndTheTimeoutStaysSilent() throws Exception {
        open(PAGE);
        assertEquals(PAGE, container.url);
        assertEquals("hello weex", ((TextView) container.getChildAt(0)).getText().toString());
        assertTrue(container.renderFinished);
        // Advances the main looper 16 seconds so any delayed timeout has fired; a page that has
        // already rendered must log no weex_error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(List.of(), logged("weex_error"));
    }

    @Test
    public void unrenderablePageIsRecordedInTheAppLog() throws Exception {
        open("/target/missing.js");
        assertTrue(container.renderFinished);
        // Render still counts as finished for a missing bundle, but no view is added.
        assertEquals(0, container.getChildCount());
        List<JSONObject> records = logged("weex_error");
        assertEquals(1, records.size());
        JSONObject report = records.get(0).getJSONObject("ext");
        assertEquals("/target/missing.js", report.getString("mUrl"));
        // The record carries the failed url and the error code for an unreadable bundle.
        assertEquals("-1001", report.getString("errCode"));
        // A direct onException call must append a second record; its message is read from index 1,
        // after the load failure's record.
        container.onException(container.getmInstance(), "-1002", "unexpected \"<\"");
        assertEquals("unexpected \"<\"", logged("weex_error").get(1).getJSONObject("ext").getString("msg"));
    }

    @Test
    public void aNewContainerLoadsTheBundleItIsGivenAndAReloadListensOnce() throws Exception {
        open(PAGE);
        int[] loads = {0};
        // Counts onLoadStart calls on a container built outside any activity, using the opened
        // page's context.
        WeexPageContainer fresh = new WeexPageContainer(container.getContext()) {
            @Override
            public void onLoadStart() {
                loads[0]++;
            }
        };
        fresh.loadBundle(PAGE);
        idle();
        assertEquals("hello weex", ((TextView) fresh.getChildAt(0)).getText().toString());
        fresh.setFragment(fragment);
        fresh.reload();
        LocalBroadcastManager.getInstance(fresh.getContext()).sendBroadcast(new Intent("js_framework_reload"));
        idle();
        // loadBundle, reload and the reload broadcast together must start exactly two loads.
        assertEquals(2, loads[0]);
        // Releases the extra container, which no activity controller will tear down.
        fresh.release();
    }

    @Test
    public void reloadBroadcastsRenderAgainOnTheSameInstance() throws Exception {
        open(PAGE);
        WXSDKInstance instance = container.getmInstance();
        // Both the debug refresh action and "js_framework_reload" must rerender the page.
        for (String action : new String[]{WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH, "js_framework_reload"}) {
            View before = container.getChildAt(0);
            LocalBroadcastManager.getInstance(container.getContext()).sendBroadcast(new Intent(action));
            idle();
            // A new root view replaces the old one while the WXSDKInstance stays the same, and
            // exactly one child remains, so a rerender must not stack views.
            assertNotSame(before, container.getChildAt(0));
            assertSame(instance, container.getmInstance());
            assertEquals(1, container.getChildCount());
        }
    }

    @Test
    public void hidingAndShowingTheFragmentTellsThePage() throws Exception {
        open(PAGE);
        FragmentManager fm = fragment.getParentFragmentManager();
        fm.beginTransaction().hide(fragment).commit();
        // Runs each commit at once so hide and show reach the fragment in order before the events
        // are read.
        fm.executePendingTransactions();
        fm.beginTransaction().show(fragment).commit();
        fm.executePendingTransactions();
        // The root component records the page events, background then foreground, in the order
        // they were sent.
        assertEquals(List.of("pageBackground", "pageForeground"), container.getmInstance().getRootComponent().getEvents());
    }
}
