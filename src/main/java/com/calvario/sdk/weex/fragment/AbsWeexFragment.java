/*
 * Fragment base that inflates fragment_weex and leaves loading and visibility to a container
 * supplied by the subclass. init() links the container back to this fragment and starts its
 * intent-driven load, and onHiddenChanged maps hide and show to onPageHidden and onPageShown. Each
 * step does nothing when getContainer() returns null. None of the lifecycle methods here call
 * init(), so a subclass or caller must call it once a container is available.
 */
package com.calvario.sdk.weex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calvario.sdk.weex.R;
import com.calvario.sdk.weex.container.AbsWeexContainer;

public abstract class AbsWeexFragment extends Fragment {

	public ViewGroup rootView;
	public Activity attachActivity;
	public String weexPage;

	public Activity getAttachActivity() {
		return attachActivity;
	}

	public AbsWeexFragment() {
		super();
	}

	public AbsWeexFragment(String weexPage) {
		super();
		this.weexPage = weexPage;
	}

	public void setAttachActivity(Activity attachActivity) {
		this.attachActivity = attachActivity;
	}

	public abstract AbsWeexContainer getContainer();

	public void init(){
		if (getContainer() == null) return;

		getContainer().setFragment(this);
		getContainer().loadFromIntent();
	}

	public void preRenderPage() {
		System.out.println("preRenderPage");
	}

	public void postRenderPage() {
		System.out.println("postRenderPage");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With a null parent, the layout_* attributes on the layout's root are ignored and the
		// view is not attached here; the fragment manager attaches the returned view.
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_weex, null);

		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// the container follows the fragment's visibility
		if (hidden) {
			if (getContainer() != null) getContainer().onPageHidden();
		} else {
			if (getContainer() != null) getContainer().onPageShown();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
