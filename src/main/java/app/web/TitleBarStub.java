/*
 * Title bar for the Nebula container that shows and stores nothing. Every getter returns null or
 * 0, and every setter and show method has an empty body. Callers that ask for the title, the
 * subtitle, the content view, the option menu container or the pop anchor get null and must handle
 * that.
 */
package app.web;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.nebula.view.AbsTitleView;
import com.alipay.mobile.nebula.view.H5TitleBarFrameLayout;

import java.util.List;

public class TitleBarStub extends AbsTitleView {
    public H5TitleBarFrameLayout titleBarLayout;

    public TitleBarStub(Context context) {

    }

    @Override
    public int getBackgroundColor() {
        // Stays 0 whatever is passed to setBackgroundColor, because that setter keeps nothing.
        return 0;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public TextView getMainTitleView() {
        return null;
    }

    @Override
    public View getOptionMenuContainer(int i) {
        return null;
    }

    @Override
    public View getPopAnchor() {
        return null;
    }

    @Override
    public TextView getSubTitleView() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void resetTitle() {

    }

    @Override
    public void setBackgroundAlphaValue(int i) {

    }

    @Override
    public void setBackgroundColor(int i) {

    }

    /**
     * The menu data passed in is not kept, so later getters still report no option menu views.
     */
    @Override
    public void setOptionMenu(boolean b, boolean b1, boolean b2, List<MenuData> list) {

    }

    @Override
    public void setSubTitle(String s) {

    }

    @Override
    public void setTitle(String s) {

    }

    @Override
    public void showBackButton(boolean b) {

    }

    @Override
    public void showBackHome(boolean b) {

    }

    @Override
    public void showCloseButton(boolean b) {

    }

    @Override
    public void showOptionMenu(boolean b) {

    }

    @Override
    public void showTitleLoading(boolean b) {

    }
}
