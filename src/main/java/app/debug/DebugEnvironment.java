/*
 * Keeps debug environment settings in one JSON object cached under the key "hdData": the
 * environment type and the Weex and H5 URLs to load. Each setter reads the stored object, or
 * starts an empty one when none exists, changes its own keys and writes the whole object back, so
 * keys set by the other setters survive. Setting either URL also switches the stored environment
 * to TEST. The getters return a built-in development-server URL until a value has been stored.
 */
package app.debug;

import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.env.HDEnv;

import lib.shared.base.util.cache.CacheStore;

/**
 * 环境工具类
 */
public class DebugEnvironment {

    /**
     * 设置当前App环境
     *
     * @param env App环境
     */
    public static void setEnvironment(HDEnv env) {
        // A null environment leaves the stored data unchanged instead of writing a missing type.
        if (env == null) return;

        // Reading before writing keeps the existing keys; storing a fresh object here would drop
        // any Weex or H5 URL saved earlier.
        JSONObject json = CacheStore.getInstance().getJsonObject("hdData");
        if (json == null) {
            json = new JSONObject();
        }
        // 设置当前环境
        json.put("hdEnv", env.getEnvType());
        CacheStore.getInstance().putJsonObject("hdData", json);
    }

    /**
     * 设置Weex URL
     *
     * @param weexUrl Weex URL
     */
    public static void setWeexUrl(String weexUrl) {
        JSONObject json = CacheStore.getInstance().getJsonObject("hdData");
        if (json == null) {
            json = new JSONObject();
        }
        // 设置Weex URL
        json.put("weexUrl", weexUrl);
        // 设置当前环境为测试环境
        json.put("hdEnv", HDEnv.TEST.getEnvType());
        CacheStore.getInstance().putJsonObject("hdData", json);
    }

    /**
     * 设置H5 URL
     *
     * @param h5Url H5 URL
     */
    public static void setH5Url(String h5Url) {
        JSONObject json = CacheStore.getInstance().getJsonObject("hdData");
        if (json == null) {
            json = new JSONObject();
        }
        // 设置H5 URL
        json.put("h5Url", h5Url);
        // 设置当前环境为测试环境
        json.put("hdEnv", HDEnv.TEST.getEnvType());
        CacheStore.getInstance().putJsonObject("hdData", json);
    }

    /**
     * 获取Weex URL
     *
     * @return Weex URL
     */
    public static String getWeexUrl() {
        String weexUrl = "http://10.0.116.178:8081/dist/views/";
        JSONObject json = CacheStore.getInstance().getJsonObject("hdData");
        // The built-in default is replaced only when the stored object has the key, for example
        // after setWeexUrl has been called once.
        if (json != null && json.containsKey("weexUrl")) {
            weexUrl = json.getString("weexUrl");
        }
        return weexUrl;
    }

    /**
     * 获取H5 URL
     *
     * @return H5 URL
     */
    public static String getH5Url() {
        String h5Url = "http://10.0.116.178:3000/judge/detail?commentId=28";
        JSONObject json = CacheStore.getInstance().getJsonObject("hdData");
        // Same rule as getWeexUrl: until setH5Url has stored a value, the built-in address is
        // returned.
        if (json != null && json.containsKey("h5Url")) {
            h5Url = json.getString("h5Url");
        }
        return h5Url;
    }

}
