/*
 * Weex container that reads its bundle url from the hosting activity's intent and maps page hidden
 * and shown to the background and foreground notifications.
 */
package com.calvario.sdk.weex.page;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.calvario.sdk.weex.container.AbsWeexContainer;

/**
 * Loads the page named by the hosting activity's extra "extra_url".
 */
public class WeexPageContainer extends AbsWeexContainer {

    public WeexPageContainer(Context context) {
        super(context);
    }

    public WeexPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeexPageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getBundleUrl() {
        // Returns null when there is no fragment or the fragment has no activity, so callers must
        // handle a missing url.
        Activity activity = fragment != null ? fragment.getActivity() : null;
        return activity == null ? null : activity.getIntent().getStringExtra("extra_url");
    }

    @Override
    public void onPageHidden() {
        notifyPageBackground();
    }

    @Override
    public void onPageShown() {
        notifyPageForeground();
    }
}
