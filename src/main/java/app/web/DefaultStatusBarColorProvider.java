/*
 * Gives the Nebula container its translucent status bar color, which is always the int 0.
 */
package app.web;

import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;

public class DefaultStatusBarColorProvider implements H5TransStatusBarColorProvider {
    @Override
    public int getColor() {
        return 0;
    }
}
