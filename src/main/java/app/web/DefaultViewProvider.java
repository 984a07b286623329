/*
 * Gives the H5 container a fresh TitleBarStub for each title view and a fresh PullHeaderViewStub
 * for each pull header.
 */
package app.web;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;

public class DefaultViewProvider implements H5ViewProvider {
    @Override
    public H5TitleView createTitleView(Context context) {
        return new TitleBarStub(context);
    }

    @Override
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup parent) {
        // The parent is not used.
        return new PullHeaderViewStub();
    }
}
