/*
 * Builds an intent for DownloadService that carries the app name, a versioned APK file name, the
 * URL, a folder name and an install flag, then starts the service through ServiceLauncher.
 */
package app.update;

import android.content.Context;
import android.content.Intent;

import app.common.ServiceLauncher;

import com.calvario.shop.R;
import com.calvario.shop.service.DownloadService;

/**
 * 下载启动器
 */
public class DownloadLauncher {

    public static void startDownload(Context context,String url,boolean install,String version ){
        String appName = context.getResources().getString(R.string.app_name);
        // For version "2.1" the file name is the fixed prefix, then "2.1", then ".apk".
        StringBuffer apkName = new StringBuffer().append("acmemart_v").append(version).append(".apk");

        Intent intent = new Intent();
        intent.setClass(context,DownloadService.class);
        intent.putExtra("APP_NAME",appName);
        intent.putExtra("APP_FILE",apkName.toString());
        // Every space is removed from the URL, including spaces in the middle, and a null url
        // throws here.
        intent.putExtra("APP_URL",url.replace(" ",""));
        intent.putExtra("PACK_PATH","acmemart");
        intent.putExtra("IS_INSTALL",install);
        ServiceLauncher.startService(intent);
    }
}
