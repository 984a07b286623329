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

import com.calvario.sdk.weex.page.WeexPageActivity;
import com.calvario.sdk.weex.page.WeexPageContainer;
import com.calvario.sdk.weex.page.WeexPageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import b.k.a.j;
import base.frame.app.page.report.ReportManager;
import lib.shared.base.route.H5Navigator;

/** Weex pages opened through the weex route; a local url is read relative to the working dir. */
@RunWith(RobolectricTestRunner.class)
public class WeexPageTest {
    private static final String PAGE = "/target/weex-page.js";
    private final List<String> reports = new ArrayList<>();
    private final List<ActivityController<WeexPageActivity>> opened = new ArrayList<>();
    private WeexPageFragment fragment;
    private WeexPageContainer container;

    @After
    public void close() {
        ReportManager.getInstance().setReporter(null);
        opened.forEach(c -> c.pause().stop().destroy());
    }

    private void open(String url) throws Exception {
        Files.writeString(Path.of(PAGE.substring(1)), "hello weex");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        H5Navigator.getInstance().open(from, url, false);
        ActivityController<WeexPageActivity> c = Robolectric.buildActivity(WeexPageActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        opened.add(c);
        idle();
        fragment = (WeexPageFragment) c.get().getSupportFragmentManager().getFragments().get(0);
        container = (WeexPageContainer) fragment.getContainer();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePageAndTheTimeoutStaysSilent() throws Exception {
        ReportManager.getInstance().setReporter(reports::add);
        open(PAGE);
        assertEquals(PAGE, container.url);
        assertEquals("hello weex", ((TextView) container.getChildAt(0)).getText().toString());
        assertTrue(container.renderFinished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(List.of(), reports);
    }

    @Test
    public void unrenderablePageIsReportedOnlyToAReporter() throws Exception {
        open("/target/missing.js");
        assertTrue(container.renderFinished);
        assertEquals(0, container.getChildCount());
        ReportManager.getInstance().setReporter(reports::add);
        open("/target/missing.js");
        assertEquals(1, reports.size());
        com.alibaba.fastjson.JSONObject report = com.alibaba.fastjson.JSON.parseObject(reports.get(0));
        assertEquals("/target/missing.js", report.getString("mUrl"));
        assertEquals("-1001", report.getString("errCode"));
    }

    @Test
    public void reloadBroadcastsRenderAgainOnTheSameInstance() throws Exception {
        open(PAGE);
        j instance = container.getmInstance();
        for (String action : new String[]{j.n0, "js_framework_reload"}) {
            View before = container.getChildAt(0);
            LocalBroadcastManager.getInstance(container.getContext()).sendBroadcast(new Intent(action));
            idle();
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
        fm.executePendingTransactions();
        fm.beginTransaction().show(fragment).commit();
        fm.executePendingTransactions();
        assertEquals(List.of("pageBackground", "pageForeground"), container.getmInstance().A().getEvents());
    }
}
