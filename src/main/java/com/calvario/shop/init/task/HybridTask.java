/*
 * Sets up the hybrid engine in order: it builds the engine config with a crash-reporting log hook,
 * initializes the engine, and registers the two hdshop hybrid modules. It then plugs app
 * implementations into the engine's managers for account, navigation, location, logging, modal UI
 * and signing. Each init* method hands a listener to a singleton manager, and the engine later
 * calls back into app code through it. The only instance state is the location helper of the
 * latest location request.
 */
package com.calvario.shop.init.task;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lib.shared.base.route.H5Navigator;
import lib.shared.base.ui.dialog.HDAlertDialog;
import lib.shared.base.ui.toast.HDToast;
import lib.shared.base.util.cache.CacheUtils;
import app.common.CrashHelper;
import app.common.LogReporter;
import app.common.Router;
import app.util.LocationHelper;
import app.init.AppInitializer;
import lib.shared.biz.security.sign.SignHelper;
import app.web.NebulaLauncher;
import app.web.WebNavigator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.env.HDEnv;
import com.calvario.sdk.hybridengine.HdHybridEngineer;
import com.calvario.sdk.hybridengine.account.AccountFilter;
import com.calvario.sdk.hybridengine.account.AccountManager;
import com.calvario.sdk.hybridengine.config.HDLogBuglyListener;
import com.calvario.sdk.hybridengine.config.HEConfig;
import com.calvario.sdk.hybridengine.location.LocationListener;
import com.calvario.sdk.hybridengine.location.LocationManager;
import com.calvario.sdk.hybridengine.location.LocationResultListener;
import com.calvario.sdk.hybridengine.log.HDLogManager;
import com.calvario.sdk.hybridengine.modal.HDDialogListener;
import com.calvario.sdk.hybridengine.modal.ModalListener;
import com.calvario.sdk.hybridengine.modal.ModalManager;
import com.calvario.sdk.hybridengine.navigation.NavigatorAction;
import com.calvario.sdk.hybridengine.navigation.NavigatorListener;
import com.calvario.sdk.hybridengine.navigation.NavigatorManager;
import com.calvario.sdk.hybridengine.navigation.NavigatorType;
import com.calvario.sdk.hybridengine.sgin.SignManager;
import com.calvario.shop.R;
import com.calvario.shop.hybrid.LoginHybrid;
import com.calvario.shop.hybrid.MPNebulaHybrid;

public class HybridTask implements AppInitializer {
    /**
     * Holds the helper of the most recent getLocation call. The field is cleared when that same
     * helper delivers its result, and a newer call overwrites it.
     */
    public LocationHelper hdOnceLocationHelper;

    @Override
    public void init(Application application, HDEnv env) {
        HEConfig.Builder builder = new HEConfig.Builder();
        // Null or empty messages are dropped; any other message goes to CrashHelper as an
        // exception report.
        builder.setLogBuglyListener(new HDLogBuglyListener() {
            @Override
            public void log(String message) {
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                CrashHelper.getInstance().reportException(message);
            }

        });
        builder.build();
        // The engine is initialized after the config is built and before the hybrid modules are
        // registered.
        HdHybridEngineer.init();

        // Both registered classes declare the "hdshop" domain, so their methods share one
        // namespace.
        HdHybridEngineer.register(LoginHybrid.class);

        HdHybridEngineer.register(MPNebulaHybrid.class);


        // WebNavigator is set up here, before the NEBULA navigator registered below routes URLs to
        // it.
        WebNavigator.getInstance().init();

        initAccount();

        initNavigator();

        initLocationListener();

        initLog();

        initModal();

        initSign();

    }

    /**
     * A null input is signed as "", and a null signature is returned as "", so the engine never
     * receives null.
     */
    private void initSign() {
        SignManager.getInstance().setSignListener(new SignManager.SignListener() {
            @Override
            public String sign(String toSign) {
                String sign = SignHelper.sign(toSign != null ? toSign : "");
                return sign != null ? sign : "";
            }
        });
    }

    /**
     * The toast text goes into the android.R.id.message view of the transient_notification layout,
     * which must contain a TextView with that id. The toast is centred with a 200-pixel vertical
     * offset, and 0L is passed to HDToast as the duration.
     */
    private void initModal() {
        ModalManager.getInstance().setModalListener(new ModalListener() {
            @Override
            public void toast(Activity activity, String message) {
                HDToast toast = new HDToast(activity);

                View layout = LayoutInflater.from(activity).inflate(R.layout.transient_notification, null);
                TextView textView = layout.findViewById(android.R.id.message);
                textView.setText(message);

                toast.setView(layout);
                toast.setDuration(0L);
                toast.setGravity(Gravity.CENTER, 0, 200);
                toast.show();
            }
        });

        ModalManager.getInstance().setDialogListener(new HDDialogListener() {
            @Override
            public void alert(Activity activity, String title, String message, String positiveBtnTitle, String negativeBtnTitle, View.OnClickListener onClickPositiveListener, View.OnClickListener onClickNegativeButton) {
                HDAlertDialog hdAlertDialog = new HDAlertDialog(activity, title, message, positiveBtnTitle, negativeBtnTitle, onClickPositiveListener, onClickNegativeButton, true);
                // Tapping outside the dialog does not dismiss it; only its buttons close it.
                hdAlertDialog.setCanceledOnTouchOutside(false);
                hdAlertDialog.show();
            }
        });
    }

    /**
     * The extra JSON is parsed only when non-null. A malformed string makes parseObject throw, and
     * nothing here catches it.
     */
    private void initLog() {
        HDLogManager.getInstance().setHdLogListener(new HDLogManager.HDLogListener() {
            @Override
            public void log(String tag, String message, String extMsgJsonStr) {
                JSONObject ext = null;
                if (extMsgJsonStr != null) {
                    ext = JSON.parseObject(extMsgJsonStr);
                }
                LogReporter.getInstance().sendLog(tag, message, ext);
            }
        });
    }

    /**
     * This is asynchronous: getLocation returns null at once, and the result arrives later through
     * resultListener. Each call creates its own helper, and that helper stops itself after its
     * first result. For example, if call A and then call B overlap, the field points to B; A's
     * result stops A and leaves the field alone, and B's result then clears it.
     */
    private void initLocationListener() {

        LocationManager.getInstance().setLocationListener(new LocationListener() {
            @Override
            public JSONObject getLocation(LocationResultListener resultListener) {
                final LocationHelper helper = new LocationHelper();
                hdOnceLocationHelper = helper;
                hdOnceLocationHelper.setCallback(new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocationResult(JSONObject resultObj) {
                        resultListener.onResult(resultObj);
                        helper.stopLocation();
                        // The identity check keeps an older helper's result from clearing the
                        // field of a newer request.
                        if (hdOnceLocationHelper == helper) {
                            hdOnceLocationHelper = null;
                        }
                    }
                });
                hdOnceLocationHelper.startLocation();
                return null;
            }
        });
    }

    /**
     * Registers one navigator per type. WEEX opens the URL through H5Navigator, NEBULA through
     * WebNavigator, NATIVE through Router without the passed activity, and MINI launches a mini
     * app with the URL as its query.
     */
    private void initNavigator() {


        /**
         * 微页面
         */
        NavigatorManager.getInstance().registerNavigator(new NavigatorListener() {
            @Override
            public NavigatorType getNavigatorType() {
                return NavigatorType.WEEX;
            }

            @Override
            public void navigatorTo(Activity activity, NavigatorAction navigatorAction) {
                H5Navigator.getInstance().open(activity, navigatorAction.url, false);
            }
        });

        /**
         * h5
         */
        NavigatorManager.getInstance().registerNavigator(new NavigatorListener() {
            @Override
            public NavigatorType getNavigatorType() {
                return NavigatorType.NEBULA;
            }

            @Override
            public void navigatorTo(Activity activity, NavigatorAction navigatorAction) {
                WebNavigator.getInstance().openUrl(activity, navigatorAction.url, false);
            }
        });

        /**
         * native
         */
        NavigatorManager.getInstance().registerNavigator(new NavigatorListener() {
            @Override
            public NavigatorType getNavigatorType() {
                return NavigatorType.NATIVE;
            }

            @Override
            public void navigatorTo(Activity activity, NavigatorAction navigatorAction) {
                Router.getInstance().openNativeActivity(navigatorAction.url, false);
            }
        });
        /**
         * 打开小程序
         */
        NavigatorManager.getInstance().registerNavigator(new NavigatorListener() {
            @Override
            public NavigatorType getNavigatorType() {
                return NavigatorType.MINI;
            }

            @Override
            public void navigatorTo(Activity activity, NavigatorAction navigatorAction) {
                NebulaLauncher.getInstance().startAppWithQuery(navigatorAction.url);
            }
        });
    }

    /**
     * Each preFilter call parses the cached UserLoginInfo string afresh; malformed text makes
     * parseObject throw.
     */
    private void initAccount() {
        AccountManager.getInstance().setFilter(new AccountFilter() {
            @Override
            public JSONObject preFilter() {
                return JSON.parseObject(CacheUtils.getString("UserLoginInfo"));
            }
        });
    }
}
