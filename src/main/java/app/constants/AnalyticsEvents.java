/*
 * Analytics event names grouped by area: top-level launch and manual-login events, then nested
 * interfaces for login-page actions, router tracking and logging. Interface fields are implicitly
 * public static final, so each one is a plain string constant.
 */
package app.constants;

/**
 * 常用分析Event常量
 */
public class AnalyticsEvents {

    // App 启动加载页面事件
    public static final String LOADING_PAGE_EVENT = "loading_page";
    // 手动登录
    public static final String MANUAL_LOG_IN_EVENT = "manual_log_in";

    // 登陆事件
    public interface LoginEvents {
        /**
         * These values are the strings reported to analytics, so renaming one starts a separate
         * history under the new event name.
         */
        String PAGE_LOGIN = "page_APP_login";
        String BTN_LOG_IN = "btn_APP_log_in";
        String BTN_VER_CODE = "btn_APP_ver_code";
        String LOG_IN_SUCCESS = "APP_log_in_success";
        String DEEP_IN_BACKSTAGE = "deep_in_backstage";
        String AROUSE_TO_FRONTDESK = "arouse_to_frontdesk";
        String LOCATION_ERROR = "location_error";
    }

    // Router事件
    public interface RouterEvents {
        /**
         * A single tag shared by all page-routing events.
         */
        String ROUTER_TAG = "PAGE_ROUTER_ANDROID";
    }

    // Log事件
    public interface LogEvents {
        String PAGE_LOG_EVENT = "page_log";
        String EVENT_LOG_NAME = "event_log";
        /**
         * This is the same string as EVENT_LOG_NAME, so events sent under either constant can't be
         * told apart downstream.
         */
        String EVENT_LOG_ALT = "event_log";
        String GPS_LOG_EVENT = "gps_log";
    }

}
