/*
 * Hosts one Weex page inside an Android view. init() builds a WXSDKInstance, registers this view
 * for its render callbacks, registers a local broadcast receiver and starts a 15-second timeout.
 * loadFromIntent() resolves the page url through H5Navigator, and loadUrl() renders it either from
 * a local file or asset or from a remote url. The success and exception callbacks set
 * renderFinished, success stops the timer, and failures are reported through ReportManager as a
 * JSON string.
 */
package com.calvario.sdk.weex.container;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import lib.shared.base.route.H5Navigator;
import base.frame.app.page.container.ContainerLifecycle;
import base.frame.app.page.report.ReportManager;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.util.HashMap;

/**
 * Base Weex view that holds one WXSDKInstance at a time; init() replaces it, and release() stops the
 * timer, drops the instance and unregisters the receiver.
 */
public abstract class AbsWeexLayout extends RenderContainer implements IWXRenderListener, ContainerLifecycle {

	public boolean ready = false;
	public CountDownTimer timeoutTimer = null;
	/**
	 * Recreated by each init() and set to null by destroyInstance() and release();
	 * loadFromIntent() reads its context, so it needs a live instance.
	 */
	public WXSDKInstance sdkInstance;

	public String url;// address of the weex page
	public String bundleUrl;// bundle address of the page
	public String pageExtra;
	public boolean pageFlag;
	public int pageState;
	/**
	 * False from init() until onRenderSuccess or onException; the timeout reports only while it is
	 * still false.
	 */
	public boolean renderFinished;
	public ProgressBar progressBar;
	/**
	 * Kept across init() calls so the same receiver is registered again; only
	 * unregisterBroadcastReceiver() clears it.
	 */
	public BroadcastReceiver receiver;

	/**
	 * Static, so one value is shared by every layout; getPageName() does not read it.
	 */
	public static String sPageName;

	/**
	 * Each constructor ends in init(), so a layout owns an instance, a registered receiver and a
	 * running timeout from creation, before any page is loaded.
	 */
	public AbsWeexLayout(Context context) {
		super(context);
		init();
	}

	public AbsWeexLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AbsWeexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void registerBroadcastReceiver(BroadcastReceiver receiver){
		// A null argument installs the default receiver, where both broadcasts lead to
		// loadFromIntent(). Later calls pass the existing this.receiver back in, so no second
		// receiver object is created, and unregister it first, so it is registered only once.
		this.receiver = receiver == null ? new DefaultBroadcastReceiver(new ReloadListener() {
			@Override
			public void onReload() {
				loadFromIntent();
				System.out.println("onReload");
			}
		}, new RefreshListener() {
			@Override
			public void onRefresh() {
				System.out.println("onRefresh");
				loadFromIntent();
			}
		}) : receiver;

		IntentFilter filter = new IntentFilter();
		filter.addAction(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH);
		filter.addAction("js_framework_reload");
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.receiver);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.receiver, filter);
	}

	private void checkActivityContext() {
		if (!(getContext() instanceof Activity)) {
		}
	}

	/**
	 * The timer is built once and restarted on each later call, so every init() gives the next
	 * load a fresh 15000 ms window; when it runs out, a 504 "page loading timeout" is reported
	 * unless renderFinished was set.
	 */
	private void startTimeoutTimer() {
		if (timeoutTimer == null) {
			timeoutTimer = new CountDownTimer(15000, 16000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					if (!renderFinished) {
						reportError("504", "page loading timeout");
					}
				}
			};
		}
		timeoutTimer.start();
	}

	@Override
	public void onLoadStart() {
	}

	public void onRenderFinished() {
	}

	@Override
	public void reload() {
		// init() comes first, so the load goes to a new instance with renderFinished cleared and
		// the timer restarted.
		init();
		loadFromIntent();
	}

	public void loadPage(String url, String bundleUrl) {
		loadUrl(url, bundleUrl, null);
	}

	public void loadBundle(String bundle) {
		// The same string serves as both the page url and the bundleUrl option, so a bundle path
		// not starting with "http" is rendered from a file or asset.
		loadPage(bundle, bundle);
	}

	public String getPageName() {
		// Returns "AbsWeexLayout" unless overridden; both render calls pass it as the page name.
		return AbsWeexLayout.class.getSimpleName();
	}

	public void setPageName(String name) {
		sPageName = name;
	}

	public WXSDKInstance getmInstance() {
		return sdkInstance;
	}

	@Override
	public void loadFromIntent() {

		bundleUrl = getBundleUrl();
		Intent intentModel = H5Navigator.getInstance().createIntent(sdkInstance.getContext(), bundleUrl);
		// When no intent is built, url keeps the value from an earlier load.
		if (intentModel != null) {
			url = intentModel.getStringExtra("extra_url");
		}

		// Both strings must be non-empty; otherwise neither onLoadStart() nor a render happens,
		// and the timeout started in init() can still fire.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(bundleUrl)) {
			onLoadStart();
			loadPage(url, bundleUrl);
		}
	}

	public void destroyInstance() {
		if (sdkInstance != null) {
			// Detaching the listener before destroy() keeps the dying instance from calling back
			// into this view.
			sdkInstance.registerRenderListener(null);
			sdkInstance.destroy();
			sdkInstance = null;
		}
	}

	/**
	 * Unlike destroyInstance(), this also cancels the timeout, so no 504 fires after teardown, and
	 * it drops the receiver; a later init() then installs a new default receiver because receiver
	 * is null.
	 */
	public void release() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		if (sdkInstance != null) {
			sdkInstance.registerRenderListener(null);
			sdkInstance.destroy();
			sdkInstance = null;
		}
		unregisterBroadcastReceiver();
	}

	private void unregisterBroadcastReceiver(){
		if (receiver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public void init() {
		// The old instance is dropped first, so only one instance at a time is tied to this
		// layout.
		destroyInstance();
		sdkInstance = new WXSDKInstance(getContext());
		sdkInstance.registerRenderListener(this);
		setSDKInstance(sdkInstance);

		// Passing the current field reuses an existing receiver; on the first call it is null and
		// the default receiver is made.
		registerBroadcastReceiver(receiver);

		checkActivityContext();
		// renderFinished is cleared before the timer starts, so the new timeout judges only the
		// coming render.
		renderFinished = false;
		startTimeoutTimer();
	}

	public void loadUrl(String weexUrl, String bundleUrl, String jsonInitData) {
		// Stored before isLocalUrl(), which reads this field rather than the parameter.
		url = weexUrl;
		HashMap<String, String> options = new HashMap<>();
		options.put("bundleUrl", bundleUrl);
		// Any url not starting with "http" counts as local, for example "/pages/home.js".
		if (isLocalUrl()) {
			// local pages are read from files or assets and rendered as a template
			Uri uri = Uri.parse(weexUrl);
			if (uri != null) {
				if (sdkInstance != null) {
					// The file or asset text is rendered as a template; the bundleUrl option and
					// the APPEND_ASYNC strategy are the same as for remote pages.
					sdkInstance.render(getPageName(), WXFileUtils.loadFileOrAsset(toAssetPath(uri), getContext()), options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
				}
			}
		} else {
			if (sdkInstance != null) {
				sdkInstance.renderByUrl(getPageName(), weexUrl, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
			}
		}
	}

	private String toAssetPath(Uri uri) {
		if (uri != null && uri.getPath() != null) {
			// Drops the first slash of the path: a uri with path "/pages/home.js" gives
			// "pages/home.js", and a uri without a path gives "".
			return uri.getPath().replaceFirst("/", "");
		}
		return "";
	}

	public boolean isLocalUrl() {
		return !url.startsWith("http") && !url.startsWith("https");
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		// The view fills this container. It is detached from any earlier parent first because an
		// Android view can have only one parent, and old children are cleared so only the latest
		// render is shown.
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		this.removeAllViews();
		this.addView(view);
	}

	public void reportError(String errCode, String msg) {
		try {
			StringBuilder sb = new StringBuilder();
			// url and msg pass through JSON.toJSONString(String.valueOf(...)), so they are quoted
			// and escaped and null becomes "null"; errCode is inserted as is. For example,
			// ("504","page loading timeout") with url "/pages/home.js" gives
			// {"mUrl":"/pages/home.js","errCode":"504","sdkInit":"true","msg":"page loading
			// timeout"} once the engine is initialized.
			sb.append("{\"mUrl\":" + JSON.toJSONString(String.valueOf(url)) + ",\"errCode\":\"" + errCode + "\",\"sdkInit\":\"" + WXSDKEngine.isInitialized() + "\",");
			sb.append("\"msg\":" + JSON.toJSONString(String.valueOf(msg)) + "}");
			// Nothing is sent when no reporter is set; any exception while building or sending is
			// printed and swallowed.
			if(ReportManager.getInstance().getReporter()!=null){
				ReportManager.getInstance().getReporter().report(sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
		String normalMsg = String.format("Weex Container\u6e32\u67d3\u6210\u529f-----width=%s---height=%s", width, height);
		String bundleMsg = String.format("Weex Container\u6e32\u67d3\u6210\u529f-----mBundleUrl=%s---mUrl=%s", bundleUrl, url);
		// Marks success and stops the timeout before the subclass hook runs.
		renderFinished = true;
		if (timeoutTimer != null) timeoutTimer.cancel();
		onRenderFinished();
	}

	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
		String refreshMsg = String.format("Weex Container\u5237\u65b0\u6210\u529f-----width=%s---height=%s", width, height);
		// A refresh only calls the hook; renderFinished and the timer are left unchanged.
		onRenderFinished();
	}

	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {
		String errorMsg = String.format("Weex Container\u6e32\u67d3\u5931\u8d25-----errCode=%s---msg=%s", errCode, msg);
		String bundleMsg = String.format("Weex Container\u6e32\u67d3\u5931\u8d25-----mBundleUrl=%s---mUrl=%s", bundleUrl, url);

		// Set before reporting, so the timeout, which keeps running, does not add a 504 for the
		// same failed load.
		renderFinished = true;
		reportError(errCode, msg);
	}

	public interface ReloadListener{
		void onReload();
	}
	public interface RefreshListener{
		void onRefresh();
	}
	/**
	 * Routes the Weex debug-refresh and framework-reload broadcasts to two callbacks, either of
	 * which may be null.
	 */
	public static class DefaultBroadcastReceiver extends BroadcastReceiver {

		public ReloadListener reloadListener;
		public RefreshListener refreshListener;

		public DefaultBroadcastReceiver(ReloadListener listener, RefreshListener refreshListener){
			this.reloadListener = listener;
			this.refreshListener = refreshListener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_DEBUG_INSTANCE_REFRESH goes to the refresh listener and "js_framework_reload" goes to the reload
			// listener. Other actions and null listeners are ignored.
			if (WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH.equals(intent.getAction())) {
				if (refreshListener != null){
					refreshListener.onRefresh();
				}
			} else if ("js_framework_reload".equals(intent.getAction())) {
				if (reloadListener != null){
					reloadListener.onReload();
				}
			}
		}
	}

	// ------------activity Lifecycle--------------//
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	/**
	 * These activity callbacks, like onActivityCreated, do nothing here; subclasses override the
	 * ones they need.
	 */
	public void onActivityStarted(Activity activity) {

	}

	public void onActivityResumed(Activity activity) {

	}

	public void onActivityPaused(Activity activity) {

	}

	public void onActivityStopped(Activity activity) {

	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	public void onActivityDestroyed(Activity activity) {

	}
}
