// Stand-in for the mPaaS H5 container's title view (AbsTitleView implements it).
package com.alipay.mobile.nebula.view;

import android.view.View;

public interface H5TitleView {
    View getContentView();
}
