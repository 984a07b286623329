// Stand-in for the mPaaS H5 container provider that gives a page the app's title bar and pull header.
package com.alipay.mobile.nebula.provider;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;

public interface H5ViewProvider {
    H5TitleView createTitleView(Context context);

    H5PullHeaderView createPullHeaderView(Context context, ViewGroup parent);
}
