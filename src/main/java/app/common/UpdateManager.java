/*
 * checkUpdate asks the given activity, which must be an HDBaseActivity, to show the dialog; on
 * confirm, startDownload registers a receiver for DownloadService's progress broadcasts before
 * starting the download and maps each status to a callback method. The receiver and download use
 * the application context stored by the latest getInstance call.
 */
package app.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import app.constants.ServerUrls;
import app.update.DownloadCallback;
import app.update.DownloadLauncher;

import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.shop.model.AppVersion;
import com.calvario.shop.service.DownloadService;

/**
 * Offers an app update (updateType 1: update or later, 2: update only, else none) and reports the
 * download that DownloadService broadcasts to the callback.
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    private Context context;

    public static UpdateManager getInstance(Context context) {
        INSTANCE.context = context.getApplicationContext();
        return INSTANCE;
    }

    public void checkUpdate(Activity activity, final AppVersion appVersion, final DownloadCallback callback) {
        // Any other updateType, e.g. 0, counts as no update and reports onCancel at once without
        // showing a dialog.
        if (appVersion.updateType != 1 && appVersion.updateType != 2) {
            callback.onCancel();
            return;
        }
        final HDBaseActivity act = (HDBaseActivity) activity;
        View.OnClickListener onUpdate = v -> {
            act.dismissDialog();
            startDownload(appVersion, callback);
        };
        // Type 2 passes null for both the later label and its listener.
        View.OnClickListener onLater = appVersion.updateType != 1 ? null : v -> {
            act.dismissDialog();
            callback.onCancel();
        };
        act.showDialog("发现新版本", appVersion.tips, "立即更新",
                appVersion.updateType == 1 ? "以后再说" : null, onUpdate, onLater);
    }

    private void startDownload(AppVersion appVersion, final DownloadCallback callback) {
        final Context ctx = context;
        // The receiver is registered before the download starts so the first STATUS_START
        // broadcast is not missed; it unregisters itself only on success or failure.
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Broadcasts missing the status extra read as -1 and match no case, so they are
                // ignored.
                switch (intent.getIntExtra(ServerUrls.PROGRESS_STATUS_KEY, -1)) {
                    case DownloadService.STATUS_START:
                        callback.onStart();
                        break;
                    case DownloadService.STATUS_PROGRESS:
                        callback.onProgress();
                        break;
                    case DownloadService.STATUS_SUCCESS:
                        ctx.unregisterReceiver(this);
                        callback.onSuccess();
                        break;
                    case DownloadService.STATUS_FAILURE:
                        ctx.unregisterReceiver(this);
                        callback.onFailure();
                        break;
                }
            }
        }, new IntentFilter(ServerUrls.PROGRESS_BAR_ACTION));
        DownloadLauncher.startDownload(ctx, appVersion.url, true, appVersion.latestVersion);
    }
}
