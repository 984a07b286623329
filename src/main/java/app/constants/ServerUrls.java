/*
 * Fixed server and app identifiers: base URLs for the development, test and production servers, a
 * switch for the test server, the app code and build version, names for local H5 and dex files,
 * and the intent actions and extra keys for push and progress broadcasts. Several values are built
 * from APP_CODE and APP_BUILD_VERSION when the class initializes. For example, the voice file name
 * becomes "20202020_0.0.0.20.amr", and both local H5 index URLs use APP_CODE as the first label of
 * their host. The history-mode and hash-mode index URLs differ only by the trailing "#/".
 */
package app.constants;

/**
 * 服务器信息Url
 */
public class ServerUrls {

    // 是否使用测试服务器
    public static final boolean USE_TEST_SERVER = false;

    // 服务器地址：开发环境
    public static final String DEV_SERVER_URL = "https://mms-dev.mall.example/";

    // 服务器地址：测试环境
    public static final String QA_SERVER_URL = "https://mms-qa.mall.example/";

    // 服务器地址：正式环境
    public static final String PROD_SERVER_URL = "https://mms.mall.example/";

    // App应用CODE
    public static final String APP_CODE = "20202020";

    // App Build版本号
    public static final String APP_BUILD_VERSION = "0.0.0.20";

    // 语音文件名称
    public static final String VOICE_FILE_NAME = APP_CODE + "_" + APP_BUILD_VERSION + ".amr";

    // H5 离线包文件名（配置文件）
    public static final String H5_JSON_FILE = "h5_json.json";

    // H5 index本地访问地址，使用history模式
    public static final String H5_INDEX_URL = "https://" + APP_CODE + ".mall.example/www/index.html";

    // H5 index本地访问地址，使用hash模式
    public static final String H5_HASH_INDEX_URL = "https://" + APP_CODE + ".mall.example/www/index.html#/";

    // 第二个dex的SHA1存储key名称
    public static final String SECOND_DEX_SHA1_KEY = "DEX2_SHA1_KEY";

    // 第二个dex文件名称
    public static final String SECOND_DEX_FILE = "classes2.dex";

    // Sha1 消息摘要
    public static final String SHA1_DIGEST_ATTR = "SHA1-Digest";
    // App的Provider标签
    public static final String FILE_PROVIDER_AUTHORITY = "com.calvario.shop.fileprovider";

    // 推送信息KEY
    public static final String PUSH_INFO_KEY = "PUSH_INFO";

    // 推送通知点击动作
    public static final String PUSH_CLICK_ACTION = "com.calvario.shop.notication.click.action";

    // 推送通道Id
    public static final String GT_PUSH_CHANNEL = "GT_PUSH";

    // 广播更新进度动作
    public static final String PROGRESS_BAR_ACTION = "com.calvario.shop.progressbar.progress.action";

    // 广播更新进度Key
    public static final String PROGRESS_BAR_PROGRESS_KEY = "PROGRESSBAR_PROGRESS";

    // 状态键
    public static final String PROGRESS_STATUS_KEY = "PROGRESS_STATUS";

    /**
     * Unlike the other fields, these two agreement URLs are not final. Any code can replace them
     * at runtime, and later readers see the new value.
     */
    public static String REGISTRATION_PROTOCOL_URL = "https://home.mall.example/shop-registration-protocol-20201020v7.html";

    public static String PRIVACY_POLICY_URL = "https://home.mall.example/shop-privacy-policy-20201105v5.html";
}
