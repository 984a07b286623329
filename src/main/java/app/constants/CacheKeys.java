/*
 * Key names under which the app stores values in its local cache. They cover session data such as
 * user, token and trace IDs, city and location choices, startup page and advert details, one-time
 * permission-guidance flags, and configuration and agreement URLs. Some keys match literals used
 * elsewhere: "TraceID" is the key DeviceInfo2 reads and writes its trace ID under. "firstStorage",
 * "firstCallPhone" and "firstGPS" are the flags PermissionHelper sets once it has made the first
 * system request for that permission.
 */
package app.constants;

/**
 * 缓存Key
 */
public class CacheKeys {

    /**
     * The strings are the persisted keys, not just labels. Changing one leaves values stored
     * earlier under the old key, where nothing reads them any more.
     */
    public static final String DB_MOBILE = "dbMobile";

    // App 离线包 ID
    public static final String OFFLINE_APP_ID = "offlineAppId";

    // 推送通知点击信息
    public static final String PUSH_CLICK_INFO_KEY = "PUSH_CLICK_INFO";

    // 权限页面URI
    public static final String PERMISSION_PAGE = "PermissionPage";
    // 版本更新信息页面URI
    public static final String VERSION_PAGE = "VersionPage";
    // 启动广告页面URI
    public static final String ADVERT_PAGE = "AdvertPage";
    // 广告图片ID
    public static final String ADVERT_IMAGE_ID = "AdvertImageId";
    // 广告图片URL
    public static final String ADVERT_IMAGE_URL = "AdvertImageUrl";
    // 广告重定向URL
    public static final String ADVERT_REDIRECT_URL = "AdvertRedirectUrl";
    // 跟踪ID
    public static final String TRACE_ID = "TraceID";
    // 用户ID
    public static final String USER_ID = "UserID";
    // 用户登陆信息
    public static final String USER_LOGIN_INFO = "UserLoginInfo";
    // JWT Token
    public static final String JWT_TOKEN = "JwtToken";
    // JWT Token 时间
    public static final String JWT_TOKEN_TIME = "JwtTokenTime";
    // Client ID
    public static final String CLIENT_ID = "clientId";
    // City ID
    public static final String CITY_ID = "cityID";
    // City Name
    public static final String CITY_NAME = "CityName";
    // Weex 版本
    public static final String WEEX_VERSION = "WeexVersion";
    // App登陆标志
    public static final String IS_LOGIN = "IsLogin";
    // 用户选中的城市
    public static final String SELECTED_CITY_KEY = "LOCAL_SELECT_CITY_KEY";
    // 用户定位的城市信息
    public static final String LOCATION_CITY = "LOCATION_CITY_KEY";
    // 用户最新的定位信息
    public static final String LAST_LOCATION_INFO = "lastLocationInfo";
    /**
     * 首次打开标志
     */
    public static final String FIRST_OPEN = "firstOpen";
    /**
     * true: GPS权限申请已引导过
     */
    public static final String FIRST_GPS = "firstGPS";
    /**
     * true: 存储卡权限申请已引导过
     */
    public static final String FIRST_STORAGE = "firstStorage";
    /**
     * true: 拨打电话权限申请已引导过
     */
    public static final String FIRST_CALL_PHONE = "firstCallPhone";

    /**
     * 应用的配置信息
     */
    public static final String CONFIG_INFO = "configInfo";
    /**
     * 应用用户协议地址信息
     */
    public static final String USER_URL = "userUrl";
    /**
     * 应用隐私政策地址信息
     */
    public static final String PRIVACY_URL = "privacyUrl";
}
