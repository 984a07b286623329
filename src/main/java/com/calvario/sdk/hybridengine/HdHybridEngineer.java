/*
 * init registers one plugin whose onPrepare subscribes the fixed engine actions plus every action
 * stored so far and keeps the filter, so later register calls subscribe directly; init and
 * register may therefore run in either order. Each event goes to run, which wraps it in a PageCall
 * and picks reflection or the engine switch. METHODS and actions are static and shared across
 * threads, hence the concurrent map and volatile field.
 */
package com.calvario.sdk.hybridengine;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.sdk.hybridengine.account.AccountManager;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.config.HEConfig;
import com.calvario.sdk.hybridengine.location.LocationManager;
import com.calvario.sdk.hybridengine.log.HDLogManager;
import com.calvario.sdk.hybridengine.modal.ModalManager;
import com.calvario.sdk.hybridengine.navigation.NavigatorAction;
import com.calvario.sdk.hybridengine.navigation.NavigatorManager;
import com.calvario.sdk.hybridengine.navigation.NavigatorType;
import com.calvario.sdk.hybridengine.sgin.SignManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves page calls through one H5 container plugin: "domain.method" runs that @HBMethod of the registered
 * @HBDomain class on a new instance; the engine's own calls (ENGINE_CALLS) go to the hooks the app set. The answer
 * (or {"error","errorMessage"}) goes back to the page; a call that throws is also reported to HEConfig's listener.
 */
public class HdHybridEngineer {
    /**
     * Handled by engineCall; a registered domain "hdengine" with a method named like one of these
     * would be served by reflection instead, since run checks METHODS first.
     */
    public static final String[] ENGINE_CALLS = {"hdengine.navigate", "hdengine.location", "hdengine.log",
            "hdengine.toast", "hdengine.alert", "hdengine.account", "hdengine.sign"};
    /**
     * Maps "domain.method" to its annotated method; registering the same action twice keeps the
     * later method.
     */
    private static final Map<String, Method> METHODS = new ConcurrentHashMap<>();
    /**
     * The filter from the last onPrepare, or null before it runs; register uses it to subscribe
     * late actions.
     */
    private static volatile H5EventFilter actions;

    public static void init() {
        H5Service service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        service.getPluginManager().register(new H5SimplePlugin() {
            @Override
            public void onPrepare(H5EventFilter eventFilter) {
                for (String action : ENGINE_CALLS) {
                    eventFilter.addAction(action);
                }
                for (String action : METHODS.keySet()) {
                    eventFilter.addAction(action);
                }
                actions = eventFilter;
            }

            @Override
            public boolean handleEvent(H5Event event, H5BridgeContext context) {
                run(event, context);
                return true;
            }
        });
    }

    public static void register(Class<? extends IHybrid> hybridClass) {
        // The class must carry @HBDomain; without it getAnnotation returns null and this line
        // throws NullPointerException.
        String domain = hybridClass.getAnnotation(HBDomain.class).name();
        // getMethods yields public methods, inherited ones included; for example domain "user"
        // with method getInfo gives "user.getInfo", and overloads of one name keep only the last
        // seen.
        for (Method method : hybridClass.getMethods()) {
            if (method.isAnnotationPresent(HBMethod.class)) {
                String action = domain + "." + method.getName();
                METHODS.put(action, method);
                if (actions != null) {
                    actions.addAction(action);
                }
            }
        }
    }

    /** The registered "domain.method" page calls. */
    public static java.util.Set<String> getRegisteredCalls() {
        // Returns the map's live key view, which reflects later registrations.
        return METHODS.keySet();
    }

    private static void run(H5Event event, H5BridgeContext bridge) {
        PageCall call = new PageCall(event.getParam(), bridge);
        try {
            Method method = METHODS.get(event.getAction());
            if (method != null) {
                // Each call runs on a fresh instance from the no-arg constructor, so no state
                // carries between calls; a missing or inaccessible constructor throws here and is
                // answered as an error below.
                method.invoke(method.getDeclaringClass().getDeclaredConstructor().newInstance(), call);
            } else {
                // Unregistered actions go to the engine switch with empty params rather than null,
                // so its params.getString calls read null instead of throwing.
                engineCall(event.getAction(), event.getParam() != null ? event.getParam() : new JSONObject(), call);
            }
        } catch (Throwable t) {
            // Reflection wraps the method's own exception in InvocationTargetException, so it is
            // unwrapped to report the real cause.
            Throwable error = t instanceof InvocationTargetException ? t.getCause() : t;
            HEConfig config = HEConfig.getCurrent();
            if (config != null && config.getLogBuglyListener() != null) {
                config.getLogBuglyListener().log(event.getAction() + ": " + error);
            }
            // The page receives code -1 and the error's toString, e.g.
            // "java.lang.IllegalStateException: no user".
            call.onFail(-1, String.valueOf(error));
        }
    }

    private static void engineCall(String action, JSONObject params, PageCall call) {
        // Each case reads a hook the app set on a manager; an unset hook throws here, and run
        // answers the page with -1.
        Activity activity = call.getActivity();
        switch (action) {
            case "hdengine.navigate":
                // type is upper-cased before valueOf, so the page may send any letter case; a
                // missing or unknown type throws and fails the call.
                NavigatorType type = NavigatorType.valueOf(params.getString("type").toUpperCase(Locale.ROOT));
                NavigatorManager.getInstance().getNavigator(type).navigatorTo(activity, new NavigatorAction(params.getString("url")));
                call.onSuccess("{}");
                break;
            case "hdengine.location":
                // A non-null return answers now; a null return leaves the answer to the result
                // callback.
                JSONObject now = LocationManager.getInstance().getLocationListener()
                        .getLocation(result -> call.onSuccess(JSON.toJSONString(result)));
                if (now != null) {
                    call.onSuccess(now.toJSONString());
                }
                break;
            case "hdengine.log":
                HDLogManager.getInstance().getHdLogListener().log(params.getString("tag"), params.getString("message"), params.getString("ext"));
                call.onSuccess("{}");
                break;
            case "hdengine.toast":
                ModalManager.getInstance().getModalListener().toast(activity, params.getString("message"));
                call.onSuccess("{}");
                break;
            case "hdengine.alert":
                ModalManager.getInstance().getDialogListener().alert(activity, params.getString("title"), params.getString("message"),
                        params.getString("positive"), params.getString("negative"),
                        v -> call.onSuccess("{\"button\":\"positive\"}"), v -> call.onSuccess("{\"button\":\"negative\"}"));
                break;
            case "hdengine.account":
                call.onSuccess(JSON.toJSONString(AccountManager.getInstance().getFilter().preFilter()));
                break;
            case "hdengine.sign":
                JSONObject sign = new JSONObject();
                sign.put("sign", SignManager.getInstance().getSignListener().sign(params.getString("text")));
                call.onSuccess(sign.toJSONString());
                break;
            default:
                break;
        }
    }

    /**
     * Adapts the H5 bridge to IHdHybridContext for one event, carrying its params and answer
     * channel.
     */
    private static class PageCall implements IHdHybridContext {
        private final JSONObject params;
        private final H5BridgeContext bridge;

        PageCall(JSONObject params, H5BridgeContext bridge) {
            this.params = params;
            this.bridge = bridge;
        }

        @Override
        public Activity getActivity() {
            return bridge.getActivity();
        }

        @Override
        public String getParams() {
            return params == null ? null : params.toJSONString();
        }

        @Override
        public void onSuccess(String json) {
            // json must be JSON object text, e.g. {"button":"positive"}, since the bridge takes a
            // parsed JSONObject.
            bridge.sendBridgeResult(JSON.parseObject(json));
        }

        @Override
        public void onFail(int code, String msg) {
            bridge.sendError(code, msg);
        }
    }
}
