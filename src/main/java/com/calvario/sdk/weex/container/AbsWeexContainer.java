/*
 * Holds a page name string and the hosting fragment for a Weex view, and turns app background and
 * foreground changes into "pageBackground" and "pageForeground" events on the rendered page's root
 * component. Loading, reload and render callbacks defer to the base layout.
 */
package com.calvario.sdk.weex.container;

import android.content.Context;
import android.util.AttributeSet;

import com.calvario.sdk.weex.fragment.AbsWeexFragment;
import com.taobao.weex.ui.component.basic.WXBasicComponent;

/**
 * This Is Weex FrameLayout Container
 */
public abstract class AbsWeexContainer extends AbsWeexLayout {

	public String weexPage;
	/**
	 * Set by AbsWeexFragment.init() just before it calls loadFromIntent(), so it is in place
	 * before a fragment-driven load starts.
	 */
	public AbsWeexFragment fragment;

	public void setWeexPage(String weexPage) {
		this.weexPage = weexPage;
	}

	public void setFragment(AbsWeexFragment fragment) {
		this.fragment = fragment;
	}

	public AbsWeexContainer(Context context) {
		super(context);
	}

	public AbsWeexContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsWeexContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onLoadStart() {
		super.onLoadStart();
	}

	@Override
	public void onRenderFinished() {
		super.onRenderFinished();
	}

	@Override
	public void reload(){
		super.reload();
	}

	@Override
	public void notifyPageBackground() {
		// Without a root component no event is fired. Otherwise fireEvent gets the component ref,
		// the event name and two null arguments.
		WXBasicComponent basicComponent = sdkInstance.getRootComponent();
		if (basicComponent != null){
			sdkInstance.fireEvent(basicComponent.getRef(),"pageBackground",null,null);
		}
	}

	@Override
	public void notifyPageForeground() {
		// Same null guard as the background case; only the event name differs.
		WXBasicComponent basicComponent = sdkInstance.getRootComponent();
		if (basicComponent != null){
			sdkInstance.fireEvent(basicComponent.getRef(),"pageForeground",null,null);
		}
	}
}
