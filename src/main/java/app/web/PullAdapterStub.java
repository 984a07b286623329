/*
 * Pull adapter for the Nebula container that does nothing: canPull and canRefresh both return
 * false, the header view is null, and every callback has an empty body, so pull-to-refresh never
 * runs.
 */
package app.web;

import android.view.View;

import com.alipay.mobile.nebula.refresh.H5PullAdapter;

public class PullAdapterStub implements H5PullAdapter {

    @Override
    public boolean canPull() {
        return false;
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onOver() {

    }

    @Override
    public void onProgressUpdate(int i) {

    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public void onRefreshFinish() {

    }
}
