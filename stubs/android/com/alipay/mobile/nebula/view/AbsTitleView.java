// Stand-in for the mPaaS H5 container's title view base (extended by the app).
package com.alipay.mobile.nebula.view;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public abstract class AbsTitleView implements H5TitleView {
    /** One option-menu entry. */
    public static class MenuData {
    }

    public abstract int getBackgroundColor();

    public abstract View getContentView();

    public abstract TextView getMainTitleView();

    public abstract View getOptionMenuContainer(int index);

    public abstract View getPopAnchor();

    public abstract TextView getSubTitleView();

    public abstract String getTitle();

    public abstract void resetTitle();

    public abstract void setBackgroundAlphaValue(int alpha);

    public abstract void setBackgroundColor(int color);

    public abstract void setOptionMenu(boolean reset, boolean override, boolean isTinyApp, List<MenuData> menus);

    public abstract void setSubTitle(String subTitle);

    public abstract void setTitle(String title);

    public abstract void showBackButton(boolean show);

    public abstract void showBackHome(boolean show);

    public abstract void showCloseButton(boolean show);

    public abstract void showOptionMenu(boolean show);

    public abstract void showTitleLoading(boolean show);
}
