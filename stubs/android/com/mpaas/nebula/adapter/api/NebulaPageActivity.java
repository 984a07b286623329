// Stand-in for the mPaaS H5 container's page activity: shows the page made from its intent's extras. A back
// press goes to the plugins first as "h5PagePhysicalBack", then to the page's history, then finishes.
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;

public class NebulaPageActivity extends Activity {
    private H5Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(getIntent().getExtras());
        H5Service service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        service.createPageAsync(this, bundle, h5Page -> {
            page = h5Page;
            setContentView(h5Page.getContentView());
        });
    }

    @Override
    public void onBackPressed() {
        if (page != null && page.getBridge().sendToNative("h5PagePhysicalBack", null, null)) {
            return;
        }
        if (page != null && page.getWebView().canGoBack()) {
            page.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }
}
