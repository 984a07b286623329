// Stand-in for the mPaaS H5 container's title bar frame (a field type in the app's title view).
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.widget.FrameLayout;

public class H5TitleBarFrameLayout extends FrameLayout {
    public H5TitleBarFrameLayout(Context context) {
        super(context);
    }
}
