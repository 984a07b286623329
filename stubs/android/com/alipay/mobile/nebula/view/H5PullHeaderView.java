// Stand-in for the mPaaS H5 container's pull-to-refresh header (implemented by the app).
package com.alipay.mobile.nebula.view;

import android.view.View;

public interface H5PullHeaderView {
    View getContentView();

    void showLoading();

    void showOver();

    void showOpen(int distance);

    void setLastRefresh();

    void showFinish();

    void onProgressUpdate(int progress);

    void onRefreshFinish();
}
