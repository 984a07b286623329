/*
 * Runs the launch sequence: load remote configuration, check any saved login token, get one
 * location fix, resolve it to a service city, check for an app update, bind the push client, then
 * open the next screen. Each step starts the next from its callback. The nested executor classes
 * call back through the public static proceed helpers, and every success or failure path leads to
 * the following step. The configuration request runs alongside this chain and nothing in the chain
 * waits for it. Login and location state is shared through CacheUtils and CacheStore keys;
 * navigation reads those keys, so the steps that write them must finish first.
 */
package com.calvario.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.shared.base.app.AppContextHolder;
import lib.framework.core.log.Logger;
import base.module.core.util.SettingsLauncher;
import app.base.common.utils.SettingsUtils;
import common.core.base.util.hooks.ActivityHooks;
import lib.shared.base.util.cache.CacheStore;
import lib.shared.base.util.cache.CacheUtils;
import app.util.PermissionHelper;
import app.util.PermissionCallback;
import app.common.UpdateManager;
import app.update.DownloadCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calvario.sdk.http.http.client.ApiClient;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.shop.R;
import com.calvario.shop.activity.login.LoginActivity;
import com.calvario.shop.app.HDBaseApplication;
import com.calvario.shop.helper.HDDeviceHelper;
import com.calvario.shop.model.AppVersion;
import com.calvario.shop.model.CityResult;
import com.calvario.shop.model.ConfigResult;
import com.calvario.shop.model.SuccessResult;
import com.calvario.shop.model.UpdateResult;
import com.calvario.shop.rpc.RpcExcutor;
import com.calvario.shop.rpc.api.RpcApi;
import com.calvario.shop.rpc.requestBody.BindClientRequest;

import java.util.Timer;
import java.util.TimerTask;

import app.constants.ServerUrls;
import app.debug.AppExit;
import app.common.LogReporter;
import app.common.PushDispatcher;
import app.web.WebNavigator;
import retrofit2.Call;

/**
 * Splash screen that also receives the single-location callback from the AMap client through
 * onLocationChanged.
 */
public class SplashActiviy extends HDBaseActivity implements AMapLocationListener {
    public static final String TAG=SplashActiviy.class.getSimpleName();

    /**
     * The timer and its task are set only by scheduleNavigation and are cancelled in onDestroy.
     */
    public TimerTask timerTask;
    public CountDownTimer countDownTimer;

    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    /**
     * Wall-clock milliseconds taken when the location step begins; scheduleNavigation measures the
     * navigation delay from it.
     */
    public long startTime;

    public RpcExcutor<CityResult> cityRpc;
    public RpcExcutor<UpdateResult> updateRpc;
    public RpcExcutor<ConfigResult> configRpc;
    public RpcExcutor<SuccessResult> bindClientRpc;
    public RpcExcutor<SuccessResult> tokenCheckRpc;
    /**
     * City id returned by the city lookup; it is stored before the update check starts.
     */
    public String cityId;

    public Timer timer;

    /**
     * Executors and the location client must exist before any request is started, so they are
     * built first. checkTokenOrLocate then starts the chain that ends in navigation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ActivityHooks.apply(this);

        setPageName("loading_page");

        initRpcExecutors();
        initLocationClient();
        logScreenSize();

        // Configuration loading is started separately and does not gate the launch chain.
        configRpc.start();

        PushDispatcher.getInstance().handleIntent(getIntent());

        // Entry to the chain: token check, or straight to location when no token is cached.
        checkTokenOrLocate();
    }

    /**
     * A token that fails the server check is cleared, but location still proceeds. The login
     * decision is made later, in navigateToNextPage.
     */
    private void checkTokenOrLocate() {
        if (TextUtils.isEmpty(CacheUtils.get("JwtToken"))) {
            requestLocationFix();
        } else {
            tokenCheckRpc.start();
        }
    }

    /**
     * Starts the location client once the permission helper reports success; nothing here handles
     * a refusal.
     */
    static class LocationPermissionCallback implements PermissionCallback {
        private final SplashActiviy act;
        LocationPermissionCallback(SplashActiviy act) {
            this.act = act;
        }
        @Override
        public void onSuccess() {
            proceedStartLocation(act);
        }
    }

    private void requestLocationFix() {
        // Recorded before the permission prompt, so the time the user spends on the prompt also
        // counts toward the elapsed time in scheduleNavigation.
        startTime = System.currentTimeMillis();
        LocationPermissionCallback cb = new LocationPermissionCallback(this);
        PermissionHelper.requestLocationPermission(this, cb);
    }

    /**
     * Asks the server whether the cached token is still valid. Both outcomes continue to location,
     * so the token check never blocks launch.
     */
    static class TokenCheckExecutor extends RpcExcutor<SuccessResult> {
        private final SplashActiviy act;
        TokenCheckExecutor(SplashActiviy act) {
            super(act, 0);
            this.act = act;
        }
        @Override
        public void onRpcFinish(SuccessResult result,Object...obj) {
            super.onRpcFinish(result,obj);
            proceedWithLocation(act);
        }
        @Override
        public Call<SuccessResult> excute(Object...obj) {
            return ApiClient.create(RpcApi.class).checkToken();
        }
        @Override
        public void onRpcException(String code, String msg, String errorCode,Object...obj) {
            super.onRpcException(code,msg,errorCode,obj);
            proceedClearLogin(act);
            proceedWithLocation(act);
        }
    }

    /**
     * Resets the three cache keys that navigateToNextPage and bindClientIfLoggedIn read to decide
     * login state.
     */
    private void clearLoginInfo() {
        CacheUtils.put("IsLogin", false);
        CacheUtils.put("JwtToken", null);
        CacheUtils.put("UserLoginInfo", null);
    }

    /**
     * Configures a single high-accuracy fix with mock locations refused, cached fixes allowed and
     * a 5000 ms network timeout. Results arrive in onLocationChanged on this activity.
     */
    private void initLocationClient() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationOption.setMockEnable(false);
        locationOption.setLocationCacheEnable(true);
        locationOption.setHttpTimeOut(5000L);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(this);
    }

    /**
     * Turns the located city and coordinates into a service city. Success starts the update check;
     * failure shows a blocking dialog whose only button exits the app.
     */
    static class CityExecutor extends RpcExcutor<CityResult> {
        private final SplashActiviy act;
        CityExecutor(SplashActiviy act) {
            super(act, 0);
            this.act = act;
        }
        @Override
        public void onRpcFinish(CityResult result,Object...obj) {
            super.onRpcFinish(result,obj);
            // The city id and name are saved in the app instance and in CacheStore before the
            // update check, so later screens can read the current city.
            JSONObject cityObj = new JSONObject();
            cityObj.put("cityId", result.cityId);
            cityObj.put("cityName", result.cityName);
            act.cityId = result.cityId;
            HDBaseApplication.getInstance().setCityId(act.cityId); //选择当前定位的城市
            CacheStore.getInstance().put("LOCATION_CITY_KEY", cityObj);

            // The city id is passed as the update request's only argument and becomes obj[0] in
            // UpdateExecutor.excute.
            SplashActiviy.getUpdateRpc(act)
                    .start(result.cityId);
        }
        @Override
        public Call<CityResult> excute(Object...obj) {
            String deviceId = HDDeviceHelper.getDeviceId();
            // Arguments arrive as city name and integer micro-degrees from onLocationChanged. The
            // String round trip turns the boxed value back into an Integer; for example, 31230400
            // stays 31230400.
            return ApiClient.create(RpcApi.class).getCity(
                    String.valueOf(obj[0]),
                    Integer.valueOf(String.valueOf(obj[1])),
                    Integer.valueOf(String.valueOf(obj[2])),
                    deviceId,"Android");
        }
        @Override
        public void onRpcException(String code, String msg, String errorCode,Object...obj) {
            super.onRpcException(code,msg,errorCode,obj);
            // The server message is shown when present; an empty message falls back to a fixed
            // not-yet-served-city text.
            String errMsg = TextUtils.isEmpty(msg) ?
                    "你当前所在的城市尚未开通业务，敬请期待！" : msg;
            act.showDialog(
                    errMsg,
                    null,
                    "好的",
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            act.dismissDialog();
                            // Leaves the app, since the chain cannot go on without a served city.
                            AppExit.exitApp();
                        }
                    },
                    null
            );
        }
    }

    /**
     * Checks for a newer app version, then passes control to client binding whether the update
     * finishes, fails, is cancelled or the request itself fails.
     */
    static class UpdateExecutor extends RpcExcutor<UpdateResult> {
        private final SplashActiviy act;
        UpdateExecutor(SplashActiviy act) {
            super(act, 0);
            this.act = act;
        }
        @Override
        public void onRpcFinish(UpdateResult result,Object...obj) {
            super.onRpcFinish(result,obj);
            AppVersion appVersion = new AppVersion();
            // If the result or its nested version object is null, the exception is caught and an
            // AppVersion with default fields is still passed to UpdateManager.
            try {
                appVersion.updateType = result.checkAppVersionResultDto.updateType;
                appVersion.url = result.checkAppVersionResultDto.downloadPath;
                appVersion.tips = result.checkAppVersionResultDto.info;
                appVersion.latestVersion = result.checkAppVersionResultDto.newestVersionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            UpdateManager manager = UpdateManager.getInstance(act.getApplicationContext());
            // The start and progress callbacks do nothing; the three terminal callbacks each
            // continue the chain.
            manager.checkUpdate(act, appVersion, new DownloadCallback() {
                @Override
                public void onStart() {}
                @Override
                public void onProgress() {}
                @Override
                public void onSuccess() {
                    proceedWithBind(act);
                }
                @Override
                public void onFailure() {
                    proceedWithBind(act);
                }
                @Override
                public void onCancel() {
                    proceedWithBind(act);
                }
            });
        }
        @Override
        public Call<UpdateResult> excute(Object...obj) {
            String webVersion = HDDeviceHelper.getWeexVersion();
            String channel = HDDeviceHelper.getChannel();
            // Sends the channel, the city id from the city step, the app version and the web
            // bundle version, along with two fixed integer arguments.
            return ApiClient.create(RpcApi.class).checkUpdate(1, 1,
                    channel, String.valueOf(obj[0]), HDDeviceHelper.getAppVersion(), webVersion);
        }
        @Override
        public void onRpcException(String code, String msg, String errorCode,Object...obj) {
            super.onRpcException(code,msg,errorCode,obj);
            Logger.log(SplashActiviy.getTag(), "onRpcException");
            proceedWithBind(act);
        }
    }

    /**
     * Caches server configuration; it holds no activity reference because no later step is started
     * from here.
     */
    static class ConfigExecutor extends RpcExcutor<ConfigResult> {
        ConfigExecutor(SplashActiviy act) {
            super(act, 0);
        }
        @Override
        public void onRpcFinish(ConfigResult result,Object...obj) {
            super.onRpcFinish(result,obj);
            // A null result leaves every cached value as it was.
            if (result != null) {
                CacheUtils.put("configInfo", JSON.toJSONString(result));
                CacheUtils.put("privacyUrl", result.privacyUrl);
                CacheUtils.put("userUrl", result.userUrl);
                CacheUtils.put("dbMobile", result.dbMobile);
                // An empty offline id keeps whatever value was cached before, which
                // navigateToNextPage then uses.
                if (!TextUtils.isEmpty(result.offLineH5Id)) {
                    CacheUtils.put("offlineAppId", result.offLineH5Id);
                }
                // The shared static policy and protocol URLs are replaced only by non-empty
                // values, so their built-in defaults survive an empty field.
                if (!TextUtils.isEmpty(result.privacyUrl)) {
                    ServerUrls.PRIVACY_POLICY_URL = result.privacyUrl;
                }
                if (!TextUtils.isEmpty(result.userUrl)) {
                    ServerUrls.REGISTRATION_PROTOCOL_URL = result.userUrl;
                }
            }
        }
        @Override
        public Call<ConfigResult> excute(Object...obj) {
            return ApiClient.create(RpcApi.class).getConfigs(1);
        }
        @Override
        public void onRpcException(String code, String msg, String errorCode,Object...obj) {
            super.onRpcException(code,msg,errorCode,obj);
        }
    }

    /**
     * Registers the push client id for the logged-in user. Either outcome closes the progress
     * dialog and schedules navigation, so a failed bind does not stall launch.
     */
    static class BindClientExecutor extends RpcExcutor<SuccessResult> {
        private final SplashActiviy act;
        BindClientExecutor(SplashActiviy act) {
            super(act, 0);
            this.act = act;
        }
        @Override
        public void onRpcFinish(SuccessResult result,Object...obj) {
            super.onRpcFinish(result,obj);
            act.dismissProgressDialog();
            proceedScheduleNavigation(act);
        }
        @Override
        public Call<SuccessResult> excute(Object...obj) {
            // The cached city id must be a decimal integer string, because Integer.valueOf throws
            // otherwise.
            String cityId = HDDeviceHelper.getCityId();
            String clientId = HDDeviceHelper.getClientId();
            BindClientRequest req = new BindClientRequest();
            req.channel = HDDeviceHelper.getChannel();
            req.cityId = Integer.valueOf(cityId);
            req.clientId = clientId;
            req.deviceType = 1;
            return ApiClient.create(RpcApi.class).loginBindClient(req);
        }
        @Override
        public void onRpcException(String code, String msg, String errorCode,Object...obj) {
            super.onRpcException(code,msg,errorCode,obj);
            act.dismissProgressDialog();
            proceedScheduleNavigation(act);
        }
    }

    /**
     * Each executor keeps a reference to this activity and feeds the next step through it.
     */
    private void initRpcExecutors() {
        updateRpc = new UpdateExecutor(this);
        cityRpc = new CityExecutor(this);
        tokenCheckRpc = new TokenCheckExecutor(this);
        configRpc = new ConfigExecutor(this);
        bindClientRpc = new BindClientExecutor(this);

        // Progress dialogs are turned off for all five requests so none of them covers the splash
        // screen.
        updateRpc.setShowProgressDialog(false);
        cityRpc.setShowProgressDialog(false);
        tokenCheckRpc.setShowProgressDialog(false);
        configRpc.setShowProgressDialog(false);
        bindClientRpc.setShowProgressDialog(false);
    }

    /**
     * Prints the display size in pixels to standard output; the launch flow does not use it.
     */
    private void logScreenSize() {
        // 测试屏幕尺寸和屏幕信息
        DisplayMetrics metrics = getResources().getDisplayMetrics(); // 获取屏幕信息
        int screenWidth = metrics.widthPixels;                       // 获取屏幕的宽度
        int screenHeight = metrics.heightPixels;                     // 获取屏幕的高度
        System.out.println("screenWidth:"+screenWidth);
        System.out.println("screenHeight:"+screenHeight);
    }

    /**
     * Timer callback for delayed navigation. The Timer runs it on a background thread, so it posts
     * the work to the UI thread before starting activities.
     */
    static class NavigationTask extends TimerTask {
        private final SplashActiviy act;
        NavigationTask(SplashActiviy act) {
            this.act = act;
        }
        @Override
        public void run() {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    proceedNavigateToNext(act);
                }
            });
        }
    }

    /**
     * stopLocation nulls the client after each fix, so a later restart, such as one from the
     * settings path, needs a fresh client.
     */
    private void startLocation() {
        if (locationClient == null) {
            initLocationClient();
        }
        locationClient.startLocation();
    }

    /**
     * Stopping, destroying and nulling the client together means a second call does nothing, and
     * the next start builds a new client.
     */
    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Login is opened with any push payload carried over; the launcher then finishes this
     * activity.
     */
    private void goToLogin() {
        startActivityWithPush(new Intent(SplashActiviy.this, LoginActivity.class));
        finish();
    }

    /**
     * Navigation waits only when 500 < elapsed < 2000 ms since requestLocationFix set startTime,
     * and then it waits a further `elapsed` ms. For example, 800 ms elapsed means navigation runs
     * 800 ms later, while 300 ms or 2500 ms means it runs at once. The Timer's thread hands the
     * delayed run to the main thread.
     */
    private void scheduleNavigation() {
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 2000 && elapsed > 500) {
            timerTask = new NavigationTask(this);
            timer = new Timer();
            if (timerTask != null) {
                timer.schedule(timerTask, elapsed);
            }
        } else {
            navigateToNextPage();
        }
    }

    /**
     * Chooses the destination from login state: a token that has not expired opens the web
     * container, and no token or an expired token opens login.
     */
    private void navigateToNextPage() {
        if (!TextUtils.isEmpty(CacheUtils.get("JwtToken"))) {
            boolean expired = AppContextHolder.getInstance().isLoginExpired();
            if (expired) {
                goToLogin();
            } else {
                // The offline app id from configuration decides which web app opens; without one,
                // a fixed default id is used. The cached login info is passed along in both cases.
                String offAppID = CacheUtils.get("offlineAppId");
                if (!TextUtils.isEmpty(offAppID)) {
                    WebNavigator.getInstance().startWebview(offAppID, CacheUtils.get("UserLoginInfo"), null);
                } else {
                    WebNavigator.getInstance().startWebview("20202020", CacheUtils.get("UserLoginInfo"), null);
                }
                finish();
            }
        } else {
            goToLogin();
        }
    }

    /**
     * Shown when the fix is unusable or fails. The button only opens app settings and does not
     * restart location.
     */
    private void showLocationFailedDialog() {
        showDialog(
                "糟糕，未获取到定位。请检查权限设置或定位开关开启情况后再试！",
                null,
                "检查授权",
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActiviy.this.dismissDialog();
                        SettingsUtils.openAppSettings(SplashActiviy.this);
                    }
                },
                null
        );
    }

    /**
     * These public static helpers forward to private instance steps. The nested executor, callback
     * and timer classes use them to advance the chain.
     */
    public static void proceedWithBind(SplashActiviy activity) {
        activity.bindClientIfLoggedIn();
    }

    public static RpcExcutor getUpdateRpc(SplashActiviy activity) {
        return activity.updateRpc;
    }

    public static void proceedWithLocation(SplashActiviy activity) {
        activity.requestLocationFix();
    }

    public static void proceedClearLogin(SplashActiviy activity) {
        activity.clearLoginInfo();
    }

    public static void proceedScheduleNavigation(SplashActiviy activity) {
        activity.scheduleNavigation();
    }

    public static void proceedStartLocation(SplashActiviy activity) {
        activity.startLocation();
    }

    public static void proceedNavigateToNext(SplashActiviy activity) {
        activity.navigateToNextPage();
    }

    public static String getTag() {
        return TAG;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Location and timers are stopped before teardown so that neither a late fix nor a pending
     * NavigationTask acts on the destroyed activity.
     */
    @Override
    public void onDestroy() {
        stopLocation();
        cancelTimers();
        super.onDestroy();
    }

    /**
     * Cancelling the Timer drops any task still scheduled on it; both references are cleared so
     * that a repeated call is harmless.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Binding needs both a token and a push client id. If either is empty, binding is skipped and
     * navigation is scheduled directly.
     */
    private void bindClientIfLoggedIn() {
        String token = CacheUtils.get("JwtToken");
        String clientId = HDDeviceHelper.getClientId();
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(clientId)) {
            bindClientRpc.start();
        } else {
            scheduleNavigation();
        }
    }

    /**
     * A null location is ignored. Error code 0 means a fix; a connection failure offers network
     * settings or exit; any other error is logged, reported and shows the location-failed dialog.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                double lat = amapLocation.getLatitude();
                double lon = amapLocation.getLongitude();
                // Only strictly positive latitude below 90 and longitude below 180 are accepted.
                // For example, 31.23, 121.47 passes, while 0.0, 0.0 or any southern or western
                // coordinate is reported as a GPS error.
                if (lat > 0 && lat < 90 && lon > 0 && lon < 180) {
                    JSONObject locInfo = new JSONObject();
                    locInfo.put("city", amapLocation.getCity());
                    locInfo.put("latitude", amapLocation.getLatitude());
                    locInfo.put("longitude", amapLocation.getLongitude());
                    locInfo.put("cityCode", amapLocation.getCityCode());
                    locInfo.put("locationType", amapLocation.getLocationType());
                    locInfo.put("time", amapLocation.getTime());

                    CacheStore.getInstance().put("lastLocationInfo", locInfo);
                    // The city code and name are cached separately from the full location record,
                    // under their own keys.
                    CacheUtils.put("cityID", amapLocation.getCityCode());
                    CacheUtils.put("CityName", amapLocation.getCity());
                    // Stopped before the city request so that the single-fix client cannot deliver
                    // a second callback.
                    stopLocation();

                    // Coordinates are sent as micro-degrees truncated to int. For example,
                    // 121.4737 becomes 121473700, which fits in int because 180 × 1,000,000 is
                    // below 2^31.
                    cityRpc.start(amapLocation.getCity(),
                            (int)(amapLocation.getLatitude() * 1000000),
                            (int)(amapLocation.getLongitude() * 1000000));
                } else {
                    // Reporting failures are caught so that the dialog below is still shown.
                    try {
                        JSONObject logObj = new JSONObject();
                        logObj.put("latitude", amapLocation.getLatitude());
                        logObj.put("longitude", amapLocation.getLongitude());
                        LogReporter.getInstance().sendLog("location_error", "gps_log", logObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showLocationFailedDialog();
                }
            } else if (amapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_CONNECTION) {
                // The settings button opens system settings with request code 1002. Coming back
                // from there re-requests the location permission in onActivityResult.
                showDialog("",
                        getResources().getString(R.string.no_network_tip),
                        getResources().getString(R.string.set_permission),
                        getResources().getString(R.string.later),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SettingsLauncher.openForResult(
                                        SplashActiviy.this, 1002);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppExit.exitApp();
                            }
                        });
            } else {
                // Both the code and the message go to the local log and to the remote log before
                // the dialog is shown.
                Logger.log(TAG, "errorCode:" + amapLocation.getErrorCode());
                Logger.log(TAG, amapLocation.getErrorInfo());
                try {
                    JSONObject logInfo = new JSONObject();
                    logInfo.put("errorCode", amapLocation.getErrorCode());
                    logInfo.put("errorInfo", amapLocation.getErrorInfo());
                    LogReporter.getInstance().sendLog("location_error", "gps_log", logInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showLocationFailedDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }




    /**
     * Request code 1002 here repeats the permission request and, on success, starts location
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            PermissionHelper.requestLocationPermission(SplashActiviy.this, new PermissionCallback() {
                @Override
                public void onSuccess() {
                    proceedStartLocation(SplashActiviy.this);
                }
            });
        }
    }

    /**
     * Copies the GT_PUSH string extra from the launching intent, when present, onto the target
     * intent, so the next screen can handle the push that opened the app.
     */
    private void startActivityWithPush(Intent intent) {
        String pushData = null;

        if (getIntent() != null && getIntent().hasExtra("GT_PUSH")) {
            pushData = getIntent().getStringExtra("GT_PUSH");
        }

        if (pushData != null && intent != null) {
            intent.putExtra("GT_PUSH", pushData);
        }

        startActivity(intent);
        finish();
    }

    /**
     * Code 1000 resumes the chain at client binding. Code 1002, the settings screen opened from
     * the network dialog, retries the permission request and then location.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            bindClientIfLoggedIn();
        } else if (requestCode == 1002) {
            PermissionHelper.requestLocationPermission(SplashActiviy.this, new PermissionCallback() {
                @Override
                public void onSuccess() {
                    proceedStartLocation(SplashActiviy.this);
                }
            });
        }
    }


}
