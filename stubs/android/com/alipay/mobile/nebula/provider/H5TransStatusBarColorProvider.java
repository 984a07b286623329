// Stand-in for the mPaaS H5 container provider that gives the colour of the transparent status bar.
package com.alipay.mobile.nebula.provider;

public interface H5TransStatusBarColorProvider {
    int getColor();
}
