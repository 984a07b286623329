// Stand-in for the mPaaS H5 container's page activity: shows the page made from its intent's extras, below the
// content views of the title bar and pull header that the app's view provider gives, when it gives any. A back
// press goes to the plugins first as "h5PagePhysicalBack", then to the page's history, then finishes.
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;

public class NebulaPageActivity extends Activity {
    private H5Page page;
    private H5TitleView titleView;
    private H5PullHeaderView pullHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(getIntent().getExtras());
        H5Service service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        service.createPageAsync(this, bundle, h5Page -> {
            page = h5Page;
            setContentView(withProvidedViews(h5Page.getContentView()));
        });
    }

    /** The page alone, or a column of the provided views' content views above it when any is given. */
    private View withProvidedViews(View pageView) {
        H5ViewProvider provider = H5Utils.getProvider(H5ViewProvider.class.getName());
        if (provider == null) {
            return pageView;
        }
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        titleView = provider.createTitleView(this);
        pullHeaderView = provider.createPullHeaderView(this, column);
        for (View view : new View[]{titleView == null ? null : titleView.getContentView(),
                pullHeaderView == null ? null : pullHeaderView.getContentView()}) {
            if (view != null) {
                column.addView(view);
            }
        }
        if (column.getChildCount() == 0) {
            return pageView;
        }
        column.addView(pageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return column;
    }

    public H5TitleView getTitleView() {
        return titleView;
    }

    public H5PullHeaderView getPullHeaderView() {
        return pullHeaderView;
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
