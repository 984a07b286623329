/*
 * Pull header view that does nothing: getContentView returns null and every display and progress
 * callback has an empty body, so none of these calls changes any state.
 */
package app.web;

import android.view.View;

import com.alipay.mobile.nebula.view.H5PullHeaderView;

public class PullHeaderViewStub implements H5PullHeaderView {
    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showOver() {

    }

    @Override
    public void showOpen(int i) {

    }

    @Override
    public void setLastRefresh() {

    }

    @Override
    public void showFinish() {

    }

    @Override
    public void onProgressUpdate(int i) {

    }

    @Override
    public void onRefreshFinish() {

    }
}
