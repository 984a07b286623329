/*
 * Serves as the app's Application and its AppHost. onCreate sets the static instance, then stops
 * at once in the base process; every other process builds the shared AppContextHolder and starts
 * crash handling. Only the main process goes on to set up the Quinoxless/mPaaS Nebula framework,
 * run the sync and async init tasks and register a connectivity receiver. Activities report
 * themselves through pushActivity and removeActivity into a stack of weak references, which
 * getTopActivity and finishAllActivities read. loadDexAndWait starts LoadDexActivity and then
 * blocks until the stored digest of classes2.dex matches the manifest, or ten seconds pass.
 */
package com.calvario.shop.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import lib.shared.base.app.AppContextHolder;
import base.framework.sdk.app.AppHost;
import lib.shared.base.util.ComponentUtils;
import common.core.base.util.SpUtil;
import app.debug.DebugEnvironment;
import app.common.CrashHelper;
import app.web.DefaultStatusBarColorProvider;
import app.web.DefaultViewProvider;
import app.web.UserAgentProvider;

import com.alipay.mobile.framework.quinoxless.IInitCallback;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.sdk.env.HDEnv;
import com.calvario.shop.activity.common.LoadDexActivity;
import com.calvario.shop.init.AsyncInitTask;
import com.calvario.shop.init.SyncInitTask;
import com.calvario.shop.reveiver.NetWorkChangReceiver;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPNebulaOfflineInfo;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class HDBaseApplication extends Application implements AppHost{
    public String processName = "";
    public String cityId;
    public NetWorkChangReceiver networkChangeReceiver;
    /**
     * Weak references keep finished activities collectable, so the stack can hold cleared entries
     * until they are popped or skipped.
     */
    public Stack<WeakReference<Activity>> activityStack = new Stack<>();
    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    public static HDBaseApplication instance;
    public final static String TAG = HDBaseApplication.class.getSimpleName();

    public static HDBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public Activity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // Returns null when the stack is empty, and also when the top entry's activity has been
        // collected.
        return activityStack.peek().get();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Safe to call when nothing was registered, because unregisterNetworkReceiver checks the
        // field first.
        unregisterNetworkReceiver();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        boolean isBase = ComponentUtils.isBaseProcess(this);
        // 如果是base 进程，啥都不用做
        if (isBase) {
            return;
        }
        HDEnv env = HDEnv.ONLINE;

        AppContextHolder.Builder builder = new AppContextHolder.Builder();
        builder.setApplication(this);
        builder.setAppHost(this);
        builder.setEnv(env);
        builder.setDebug(false);
        builder.build();

        // Crash handling starts in every non-base process, before the check for the main process.
        initCoreModule(this);
        boolean isMainProcess = ComponentUtils.isMainProcess(this);
        if (!isMainProcess) {
            return;
        }
        // The post-init callback is passed to setup before init is called.
        setupFramework();
        initQuinoxless();
        DebugEnvironment.setEnvironment(env);
        SyncInitTask syncInitTask = new SyncInitTask();
        syncInitTask.init(this, env);
        AsyncInitTask.start(this);
        registerNetworkReceiver();
    }

    private void setupFramework() {
        QuinoxlessFramework.setup(this, new IInitCallback() {

            @Override
            public void onPostInit() {
                // 全透状态栏配置
                H5Utils.setProvider(H5TransStatusBarColorProvider.class.getName(), new DefaultStatusBarColorProvider());
                // 设置 UA
                MPNebula.setUa(new UserAgentProvider());
                // 标题栏与下拉头
                MPNebula.setCustomViewProvider(new DefaultViewProvider());
                // 加载离线包
                triggerOfflineNebula(HDBaseApplication.this);
                // The offline package loads on its own thread, so the update check starts without
                // waiting for it.
                triggerUpdateAllApp(HDBaseApplication.this);
            }

        });
    }

    private static void triggerOfflineNebula(HDBaseApplication application) {
        application.loadOfflineNebula();
    }

    private static void triggerUpdateAllApp(HDBaseApplication application) {
        application.updateAllApp();
    }

    private void updateAllApp() {
        try {
            // Any exception thrown by the call is caught and printed, so a failed update does not
            // escape onPostInit.
            MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {
                @Override
                public void onResult(boolean update, boolean useCache) {
                    super.onResult(update, useCache);
                    System.out.println("updateAllApp:" + update);
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadOfflineNebula() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MPNebula.loadOfflineNebula(
                        "h5_json.json",
                        new MPNebulaOfflineInfo(
                                "20202020_0.0.0.20.amr",
                                "20202020", // appId
                                "0.0.0.20"
                        )
                );
            }
        }).start();
    }

    @Override
    public void pushActivity(Activity activity) {
        // Only the top entry is checked, so at most one cleared reference is dropped per push.
        if (!activityStack.isEmpty() && activityStack.peek().get() == null) {
            activityStack.pop();
        }
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        activityStack.push(activityWeakReference);
    }

    @Override
    public void removeActivity(Activity activity) {
        // The Stack iterator runs from the bottom entry to the top one, and cleared references are
        // skipped.
        Iterator<WeakReference<Activity>> iterator = activityStack.iterator();

        WeakReference<Activity> removedActivity = null;

        while (iterator.hasNext()) {
            WeakReference<Activity> reference = iterator.next();

            if (reference.get() == null) {
                continue;
            }

            if (reference.get() == activity) {
                removedActivity = reference;
                break;
            }
        }

        // If no entry matched, removedActivity stays null. The stack never holds a null element,
        // so this remove leaves it unchanged.
        activityStack.remove(removedActivity);
    }

    @Override
    public boolean shouldIntercept(int code) {
        return false;
    }

    @Override
    public boolean shouldIntercept(String url) {
        return false;
    }

    /**
     * Blocks the calling thread. The loop polls every 200 ms while the digests differ and stops
     * once 1000 * 10 = 10000 ms have passed since start, which is about 50 polls at most.
     * Exceptions, including interruption, are printed and the loop keeps going.
     */
    public void loadDexAndWait(Context context) {

        Intent i = new Intent();
        i.setComponent(new ComponentName(getPackageName(), LoadDexActivity.class.getName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

        long start = System.currentTimeMillis();
        while (isDexChanged(context)) {
            try {
                long now = System.currentTimeMillis();
                if (now - start >= 1000 * 10) {
                    break;
                }
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isDexChanged(Context context) {
        // A missing or empty digest counts as unchanged, so the wait loop ends on its first check.
        String sha1 = ComponentUtils.getManifestAttribute(context, "classes2.dex", "SHA1-Digest");
        if (TextUtils.isEmpty(sha1)) {
            return false;
        }
        String lastSHA1 = SpUtil.getString(context, "DEX2_SHA1_KEY");
        // TextUtils.equals accepts null, so a missing stored value compared with a present digest
        // counts as changed.
        return !TextUtils.equals(lastSHA1, sha1);
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDefaultCityId() {
        // Returns the last value passed to setCityId, or null if it was never set.
        return cityId;
    }

    public String getCurrentProcessName() {
        return processName;
    }

    public void setCurrentProcessName(String processName) {
        this.processName = processName;
    }


    private void initCoreModule(Application application) {
        CrashHelper.getInstance().init(this);
    }

    @Override
    public void finishAllActivities() {
        // Pops every entry and empties the stack. Entries whose activity was collected or is
        // already finishing are dropped without a finish call.
        while (!activityStack.isEmpty()) {
            WeakReference<Activity> activityWeakReference = activityStack.pop();
            if (null == activityWeakReference) {
                break;
            }
            Activity activity = activityWeakReference.get();
            if (null != activity && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void initQuinoxless() {
        QuinoxlessFramework.init();
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetWorkChangReceiver();
        // The receiver is kept in a field so that unregisterNetworkReceiver can remove the same
        // instance.
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if (null != networkChangeReceiver) {
            unregisterReceiver(networkChangeReceiver);
            // Clearing the field makes a second unregister call do nothing.
            networkChangeReceiver = null;
        }
    }
}
