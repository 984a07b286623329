// Stand-in for the Weex renderer: the FrameLayout a Weex instance renders into.
package com.taobao.weex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RenderContainer extends FrameLayout {

    private WXSDKInstance sdkInstance;

    public RenderContainer(Context context) {
        super(context);
    }

    public RenderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSDKInstance(WXSDKInstance instance) {
        sdkInstance = instance;
    }
}
