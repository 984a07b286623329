/*
 * IntentService that downloads one file per intent on its worker thread and reports the download
 * through broadcasts limited to this app. It sends START, then PROGRESS each time the whole
 * percentage changes, then either SUCCESS with 100 or FAILURE with 0 after deleting the partial
 * file. After success, when IS_INSTALL is set, it opens the installer on the file through the
 * FileProvider authority.
 */
package com.calvario.shop.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.constants.ServerUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads APP_URL into the external files dir PACK_PATH/APP_FILE, broadcasting
 * ServerUrls.PROGRESS_BAR_ACTION with the status (STATUS_*) and progress (0-100); with IS_INSTALL
 * the installer is opened on the downloaded file.
 */
public class DownloadService extends IntentService {

    /**
     * Status codes sent under PROGRESS_STATUS_KEY, in this order for one download: START, PROGRESS
     * repeatedly, then SUCCESS or FAILURE.
     */
    public static final int STATUS_START = 0;
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILURE = 3;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String appName = intent.getStringExtra("APP_NAME");
        String url = intent.getStringExtra("APP_URL");
        // Placed under getExternalFilesDir for the PACK_PATH type; an existing file of that name
        // is overwritten.
        File file = new File(getExternalFilesDir(intent.getStringExtra("PACK_PATH")), intent.getStringExtra("APP_FILE"));
        broadcast(STATUS_START, 0);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A status other than 200 becomes an IOException, so it takes the same failure path as
            // network errors.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length; progress then stays 0 until the SUCCESS
            // broadcast.
            long total = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n, last = -1;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Multiplying before dividing keeps whole percentages, e.g. 4096 of 10240
                    // bytes gives 409600 / 10240 = 40. long arithmetic keeps the product from
                    // overflowing on large files.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Broadcasts only when the percentage changes, so there are at most 101
                    // PROGRESS broadcasts instead of one per 8 KB chunk.
                    if (progress != last) {
                        last = progress;
                        broadcast(STATUS_PROGRESS, progress);
                    }
                }
            }
        } catch (IOException e) {
            Log.w("DownloadService", "download of " + appName + " from " + url + " failed", e);
            // The partial file is deleted, so a failed download leaves no truncated file behind.
            file.delete();
            broadcast(STATUS_FAILURE, 0);
            return;
        } finally {
            // Runs on success and also on the failure return, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }
        broadcast(STATUS_SUCCESS, 100);
        if (intent.getBooleanExtra("IS_INSTALL", false)) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(FileProvider.getUriForFile(this, ServerUrls.FILE_PROVIDER_AUTHORITY, file),
                    "application/vnd.android.package-archive");
            // The read grant lets the installer open the content uri; NEW_TASK is required because
            // a service has no activity task to start in.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        }
    }

    private void broadcast(int status, int progress) {
        // setPackage limits delivery to receivers inside this app.
        sendBroadcast(new Intent(ServerUrls.PROGRESS_BAR_ACTION).setPackage(getPackageName())
                .putExtra(ServerUrls.PROGRESS_STATUS_KEY, status)
                .putExtra(ServerUrls.PROGRESS_BAR_PROGRESS_KEY, progress));
    }
}
