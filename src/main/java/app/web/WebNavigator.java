/*
 * Sends navigation either to WebviewActivity or to the Nebula container. openUrl chooses a path
 * from the URL: an hdOfflineAppId parameter goes to openAppWithBundle, web view mode or one of
 * three listed hosts opens WebviewActivity, and any other URL goes to MPNebula.startUrl. init
 * registers BackHomePlugin with the H5 service. The enabled flag is static and is read back only
 * through isEnabled.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.shop.activity.common.WebviewActivity;
import com.mpaas.nebula.adapter.api.MPNebula;

import lib.shared.base.app.AppContextHolder;

public class WebNavigator {

    public static WebNavigator instance = null;
    /**
     * Static, so setEnabled on any instance changes it for every caller; it starts as false.
     */
    public static boolean enabled;

    public static WebNavigator getInstance() {
        if (instance == null) {
            synchronized (WebNavigator.class) {
                instance = new WebNavigator();
            }
        }
        return instance;
    }
    /**
     * 开启新的webview页面
     *
     * @param appId 应用ID
     * @param data  数据
     */
    public void startWebview(String appId , String data , String url ){

        // The application context is not an activity, which is why FLAG_ACTIVITY_NEW_TASK is added
        // below.
        Context context = AppContextHolder.getInstance().getContext();
        Intent intent = new Intent(context , WebviewActivity.class);
        intent.putExtra("ACTION_APP_ID" , appId);
        // An empty data or url is left out of the intent entirely rather than sent as an empty
        // extra.
        if(!TextUtils.isEmpty(data)) {
            intent.putExtra("ACTION_APP_DATA" , data );
        }
        if(!TextUtils.isEmpty(url)){
            intent.putExtra("ACTION_URL" , url );
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 开启小程序
     */
    public void startMiniApp( String appId , String data ){
        // Builds the same bundle as NebulaLauncher.startApp: two false flags, plus hdData only
        // when data is non-empty.
        Bundle bundle = new Bundle();
        bundle.putBoolean("st" , false);
        bundle.putBoolean("so", false);
        if(!TextUtils.isEmpty(data)){
            bundle.putString("hdData" , data);
        }
        MPNebula.startApp(appId , bundle);
    }

    public void openUrl( Activity activity , String url , boolean runInNewTask ){
        if(TextUtils.isEmpty(url)){
            return;
        }
        // For "…?path=/p&hdOfflineAppId=42" the app id is "42" and "/p" becomes the URL to load;
        // the rest of the query is dropped. A missing or empty id gives null or empty, and
        // openAppWithBundle ignores that.
        if( url.contains("hdOfflineAppId=")){
            Uri uri = Uri.parse(url);
            String path = uri.getQueryParameter("path");
            String offlineAppId = uri.getQueryParameter("hdOfflineAppId");
            openAppWithBundle(offlineAppId , path , null,runInNewTask);
        }else if(AppContextHolder.getInstance().isWebviewMode()
                || url.contains("//mms-dev.acmemart.example/")
                || url.contains("//mms.acmemart.example/")
                || url.contains("//mms-qa.acmemart.example/")){
            // Reached when web view mode is on, for any host, or when the URL contains one of the
            // three listed host prefixes.
            if(activity != null) {
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra("ACTION_URL", url);
                // An activity context gets a new task only when the caller asks for one.
                if(runInNewTask){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intent);
            }else{
                // Without an activity the application context is used, so the new-task flag is
                // always added whatever runInNewTask says.
                Context context = AppContextHolder.getInstance().getContext();
                if(context!=null){
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("ACTION_URL", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }else {
            // Any other URL opens in the Nebula container with showProgress true; unlike the app
            // launches, no "st" flag is set.
            Bundle bundle = new Bundle();
            bundle.putBoolean("showProgress" , true);
            bundle.putBoolean("so", false);
            MPNebula.startUrl(url, bundle);
        }
    }

    /**
     * data is sent as the URL to load inside the app, not as app data. It starts from the
     * application context, so always in a new task.
     */
    public void openAppWithBundle( String appId , String data , Bundle bundle , boolean runInNewTask){
        // An empty app id ends the call without starting anything.
        if(TextUtils.isEmpty(appId)){
            return;
        }
        Context context = AppContextHolder.getInstance().getContext();
        if(context!=null) {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("ACTION_APP_ID" , appId );
            if(!TextUtils.isEmpty(data)) {
                intent.putExtra("ACTION_URL", data);
            }
            if(bundle!=null){
                intent.putExtra("ACTION_BUNDLE" , bundle);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void setEnabled(boolean enabled) {
        WebNavigator.enabled = enabled;
    }

    public void init(){
        try {
            // If the lookup returns null or the registration fails, the exception is printed and
            // BackHomePlugin is not registered, so physical back on the home page is not
            // redirected.
            H5Service h5Service = (H5Service)H5Utils.findServiceByInterface(H5Service.class.getName());
            h5Service.getPluginManager().register(new BackHomePlugin());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
