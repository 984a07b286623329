/*
 * Exercises the app's web containers, which are built on the Nebula H5 runtime: WebviewActivity,
 * MiniViewActivity, WebviewTinyActivity and NebulaPageActivity, plus WebNavigator, NebulaLauncher
 * and Router, which choose among them. The local server is started once per class. Most tests
 * follow one path: an action queues an activity intent on the shadow application, next pops and
 * checks it, launch builds and idles the activity, and top reads the topmost H5Page so its params,
 * content view, sent events and URL can be asserted.
 */
package com.calvario.shop.activity.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.shop.R;
import com.calvario.shop.testing.Host;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.NebulaPageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import app.common.LogReporter;
import app.common.Router;
import app.web.NebulaLauncher;
import app.web.PullHeaderViewStub;
import app.web.TitleBarStub;
import app.web.WebNavigator;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /**
     * Page creation and page events are posted to the main looper, so assertions on them follow an
     * idle.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static H5Page top() {
        // Asks the registered H5Service for its top page; a null result means no page has been
        // created yet.
        return ((H5Service) H5Utils.findServiceByInterface(H5Service.class.getName())).getTopH5Page();
    }

    /**
     * Names of the events sent to the page, in the order they were sent.
     */
    private static List<String> events(H5Page page) {
        return page.getSentEvents().stream().map(e -> e.getString("name")).collect(Collectors.toList());
    }

    /**
     * Pops the next started activity and checks its class; if nothing was started, the pop returns
     * null and the call throws.
     */
    private Intent next(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Activity launch(Intent intent) throws Exception {
        // Loads the class named by the intent's component, so the same helper launches app and
        // library activities, then runs the full setup lifecycle and idles.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void webviewActivityMakesItsPageOnFirstResumeAndPassesEventsAndBack() {
        Intent intent = new Intent(app, WebviewActivity.class).putExtra("ACTION_APP_ID", "20202020")
                .putExtra("ACTION_URL", "https://shop.example/u").putExtra("ACTION_APP_DATA", "{\"k\":1}")
                .putExtra("ACTION_PATH", "#/detail");
        // Only create and start run here, because the page must not exist before the first resume.
        ActivityController<WebviewActivity> c = Robolectric.buildActivity(WebviewActivity.class, intent).create().start();
        idle();
        assertNull(top());
        WebviewActivity a = c.resume().visible().get();
        idle();
        H5Page page = top();
        Bundle p = page.getParams();
        // The four extras must reach the page as the params appId, url, path and hdData.
        assertEquals(List.of("20202020", "https://shop.example/u", "#/detail", "{\"k\":1}"),
                List.of(p.getString("appId"), p.getString("url"), p.getString("path"), p.getString("hdData")));
        assertSame(page.getContentView(), a.embeddedWebviewParent.getChildAt(0));
        // A pause and second resume must reuse the same page without adding a second child view,
        // and must send viewdisappear then viewappear.
        c.pause().resume();
        idle();
        assertSame(page, top());
        assertEquals(1, a.embeddedWebviewParent.getChildCount());
        assertEquals(List.of("viewdisappear", "viewappear"), events(page));
        ShadowWebView web = shadowOf((WebView) page.getContentView());
        web.pushEntryToHistory("https://shop.example/1");
        web.pushEntryToHistory("https://shop.example/2");
        // The flag is static, so it is reset in finally to keep later tests on the default; while
        // it is set, back goes to the page as a backpress event and WebView history is not
        // touched.
        HDBaseActivity.webHandlesBackPress = true;
        try {
            a.onBackPressed();
        } finally {
            HDBaseActivity.webHandlesBackPress = false;
        }
        assertEquals("backpress", events(page).get(2));
        assertEquals(0, web.getGoBackInvocations());
        // Without the flag, back goes back in the WebView history built from the two pushed
        // entries instead of closing the screen; the third press finishes the activity.
        a.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void miniAndTinyPagesShowAndReportEachFinishedUrl() throws Exception {
        showsAndReports(new Intent(app, MiniViewActivity.class).putExtra("ACTION_URL", "https://shop.example/mini"));
        // The query value of ACTION_URL in the route string becomes the extra that showsAndReports
        // reads.
        Router.getInstance().openNativeActivity("activity.common.WebviewTinyActivity?ACTION_URL=https://shop.example/tiny", false);
        showsAndReports(next(WebviewTinyActivity.class));
    }

    /**
     * Launches the intent, checks that the page fills embedded_webview_parent and loaded
     * ACTION_URL, then fires onPageFinished with a "#done" suffix so the reported page can be told
     * apart from the loaded URL. The last line of logs/app_log.jsonl after sendLog must carry that
     * finished URL in its page field.
     */
    private void showsAndReports(Intent intent) throws Exception {
        String url = intent.getStringExtra("ACTION_URL");
        Activity a = launch(intent);
        H5Page page = top();
        assertSame(page.getContentView(), ((ViewGroup) a.findViewById(R.id.embedded_webview_parent)).getChildAt(0));
        assertEquals(url, page.getWebView().getUrl());
        WebView web = (WebView) page.getContentView();
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "#done");
        LogReporter.getInstance().sendLog("e", "t", null);
        List<String> log = Files.readAllLines(new File(app.getFilesDir(), "logs/app_log.jsonl").toPath());
        assertEquals(url + "#done", JSON.parseObject(log.get(log.size() - 1)).getString("page"));
    }

    @Test
    public void openUrlPicksTheContainerByUrl() throws Exception {
        WebNavigator nav = WebNavigator.getInstance();
        // A hdOfflineAppId query picks WebviewActivity with that app id, and the encoded path
        // parameter arrives decoded, so "%23%2Fhome" becomes "#/home".
        nav.openUrl(null, "https://x.example/p?hdOfflineAppId=20202020&path=%23%2Fhome", false);
        Intent i = next(WebviewActivity.class);
        assertEquals("20202020", i.getStringExtra("ACTION_APP_ID"));
        assertEquals("#/home", i.getStringExtra("ACTION_URL"));
        // A URL on the mms host also goes to WebviewActivity, carrying the whole URL.
        nav.openUrl(null, "https://mms.acmemart.example/a", false);
        assertEquals("https://mms.acmemart.example/a", next(WebviewActivity.class).getStringExtra("ACTION_URL"));
        // Any other host goes to NebulaPageActivity, and an empty URL starts nothing.
        nav.openUrl(null, "https://other.example/b", true);
        launch(next(NebulaPageActivity.class));
        assertEquals("https://other.example/b", top().getWebView().getUrl());
        nav.openUrl(null, "", true);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The app id and the page query are split into the appId and page extras.
        NebulaLauncher.getInstance().startAppWithQuery("20202020?page=home");
        i = next(NebulaPageActivity.class);
        assertEquals("20202020", i.getStringExtra("appId"));
        assertEquals("home", i.getStringExtra("page"));
    }

    @Test
    public void physicalBackOnTheOfflineIndexGoesHome() throws Exception {
        // Waits until the offline package has an entry URL, so startApp opens its local
        // www/index.html.
        Host.idleUntil(() -> MPNebula.getEntryUrl("20202020") != null);
        NebulaLauncher.getInstance().startApp("20202020", null);
        Activity a = launch(next(NebulaPageActivity.class));
        assertTrue(top().getWebView().getUrl().endsWith("www/index.html"));
        // Back on the offline index starts the home-screen intent and keeps the activity, while
        // back on an ordinary URL page finishes it and starts nothing.
        a.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(a.isFinishing());
        WebNavigator.getInstance().openUrl(null, "https://other.example/b", false);
        a = launch(next(NebulaPageActivity.class));
        a.onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nebulaPagesAreBuiltWithTheAppsTitleBarAndPullHeaderAndShowThePageAlone() throws Exception {
        WebNavigator.getInstance().openUrl(null, "https://other.example/b", true);
        NebulaPageActivity a = (NebulaPageActivity) launch(next(NebulaPageActivity.class));
        // Nebula pages must use the app's TitleBarStub and PullHeaderViewStub, and the page view
        // must be the first child of the content frame.
        assertTrue(a.getTitleView() instanceof TitleBarStub);
        assertTrue(a.getPullHeaderView() instanceof PullHeaderViewStub);
        assertSame(top().getContentView(), ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
    }
}
