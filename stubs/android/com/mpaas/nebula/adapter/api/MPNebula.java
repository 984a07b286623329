// Stand-in for the mPaaS H5 container facade: opens apps and urls in NebulaPageActivity, creates embedded pages,
// installs offline packages from the assets, and keeps the user agent and view providers.
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MPNebula {
    /** appId -> file:// url of the installed offline app's entry. */
    private static final Map<String, String> APPS = new ConcurrentHashMap<>();

    private static Context context() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
    }

    public static void startApp(String appId, Bundle bundle) {
        bundle.putString("appId", appId);
        open(bundle);
    }

    public static void startUrl(String url, Bundle bundle) {
        bundle.putString("url", url);
        open(bundle);
    }

    private static void open(Bundle bundle) {
        Intent intent = new Intent(context(), NebulaPageActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    public static void getH5ViewAsync(Activity activity, Bundle bundle, H5PageReadyListener listener) {
        H5Bundle h5Bundle = new H5Bundle();
        h5Bundle.setParams(bundle);
        ((H5Service) H5Utils.findServiceByInterface(H5Service.class.getName())).createPageAsync(activity, h5Bundle, listener);
    }

    public static void setUa(H5UaProvider provider) {
        H5Utils.setProvider(H5UaProvider.class.getName(), provider);
    }

    public static void setCustomViewProvider(H5ViewProvider provider) {
        H5Utils.setProvider(H5ViewProvider.class.getName(), provider);
    }

    /** No update server exists: reports no update, and whether an offline package is installed. */
    public static void updateAllApp(MpaasNebulaUpdateCallback callback, boolean force) {
        callback.onResult(false, !APPS.isEmpty());
    }

    /** No update server exists: reports no update, and whether all the given apps are installed. */
    public static void updateApp(Map<String, String> apps, MpaasNebulaUpdateCallback callback, boolean force) {
        callback.onResult(false, APPS.keySet().containsAll(apps.keySet()));
    }

    /**
     * Installs info's package: finds its appId in the json asset ({"apps":[{"appId","version","file","entry"}]}),
     * unzips the package asset into files/nebula/appId/version and records the entry. An appId missing from the
     * json (or an unreadable asset) installs nothing, so that app opens no page.
     */
    public static void loadOfflineNebula(String jsonAsset, MPNebulaOfflineInfo info) {
        Context context = context();
        try (InputStream in = context.getAssets().open(jsonAsset)) {
            JSONArray apps = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("apps");
            for (int i = 0; i < apps.size(); i++) {
                JSONObject app = apps.getJSONObject(i);
                if (info.appId.equals(app.getString("appId"))) {
                    File dir = new File(context.getFilesDir(), "nebula/" + info.appId + "/" + info.version);
                    unzip(context.getAssets().open(info.file), dir);
                    APPS.put(info.appId, "file://" + new File(dir, app.getString("entry")).getAbsolutePath());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    zip.transferTo(out);
                }
            }
        }
    }

    /** The installed offline app's entry url; null when appId is not installed. */
    public static String getEntryUrl(String appId) {
        return APPS.get(appId);
    }
}
