// Stand-in for the mPaaS H5 container's pull-to-refresh adapter (implemented by the app).
package com.alipay.mobile.nebula.refresh;

import android.view.View;

public interface H5PullAdapter {
    boolean canPull();

    boolean canRefresh();

    void onFinish();

    void onLoading();

    void onOpen();

    void onOver();

    void onProgressUpdate(int progress);

    View getHeaderView();

    void onRefreshFinish();
}
