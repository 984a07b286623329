/*
 * Lazily created launcher that opens Nebula apps by id. It either passes an optional data string
 * or copies parameters parsed from a query string. Both paths put the same two false flags into a
 * Bundle before calling MPNebula.startApp.
 */
package app.web;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.Set;

public class NebulaLauncher {
    public static NebulaLauncher instance = null;

    public static NebulaLauncher getInstance() {
        if (instance == null) {
            synchronized (NebulaLauncher.class) {
                instance = new NebulaLauncher();
            }
        }
        return instance;
    }

    public void startApp( String appId , String data ){
        Bundle bundle = new Bundle();
        bundle.putBoolean("st" , false);
        bundle.putBoolean("so", false);
        // hdData is added only when data is non-empty, so an empty value sends no key at all.
        if(!TextUtils.isEmpty(data)){
            bundle.putString("hdData" , data);
        }
        MPNebula.startApp(appId, bundle);
    }

    public void startAppWithQuery(String query){
        Bundle bundle = new Bundle();
        bundle.putBoolean("st" , false);
        bundle.putBoolean("so", false);

        // For "1001?a=1&b=2" the app id becomes "1001" and the bundle gains a=1 and b=2. Without a
        // "?", the whole string is used as the app id and no parameters are added; a null query
        // throws here.
        if(query.contains("?")){

            String appId = query.substring(0 , query.indexOf("?"));
            try {
                Uri uri = Uri.parse(query);
                Set<String> paramNames = uri.getQueryParameterNames();
                if(paramNames !=null || paramNames.size() > 0){
                    for(String key : paramNames){
                        bundle.putString(key, uri.getQueryParameter(key));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            query = appId;
        }

        MPNebula.startApp(query, bundle);
    }

}
