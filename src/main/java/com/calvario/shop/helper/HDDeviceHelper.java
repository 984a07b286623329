/*
 * Static helpers that read login state, city, channel, versions and device values from the local
 * cache and platform utilities, for use as request metadata such as the HTTP headers built in
 * HDHttpTask. Most getters wrap their lookup in try/catch and print any exception instead of
 * throwing, so the caller gets null, or a fixed default in the case of the channel. City id and
 * name both prefer a manually chosen city stored in CacheStore before other sources. No state is
 * held here, so each call reads fresh values.
 */
package com.calvario.shop.helper;

import android.text.TextUtils;

import lib.packer.channel.reader.ChannelReader;
import lib.shared.base.app.AppContextHolder;
import lib.shared.base.util.ComponentUtils;
import lib.shared.base.util.DeviceUtils;
import lib.shared.base.util.cache.CacheUtils;
import lib.shared.base.util.cache.CacheStore;
import app.util.DeviceInfo2;

import com.alibaba.fastjson.JSON;
import com.calvario.shop.app.HDBaseApplication;
import com.calvario.shop.model.LoginResult;

import java.io.Serializable;

public class HDDeviceHelper {

    /**
     * There is no try/catch here, so any exception thrown by the cache reaches the caller.
     */
    public static String getJwtToken() {
        return CacheUtils.getString("JwtToken");
    }

    /**
     * Returns null when DeviceInfo2 throws.
     */
    public static String getTraceId() {
        String traceId = null;
        try {
            traceId = DeviceInfo2.getInstance().getTraceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return traceId;
    }

    /**
     * There are three outcomes: "" when the IsLogin flag is false or the stored userId is 0, the
     * decimal userId otherwise, and null when reading or parsing the stored login info throws. For
     * example, with IsLogin true and stored JSON {"userId":42}, the result is "42".
     */
    public static String getUid() {
        String uid = "";
        if (!CacheUtils.getBoolean("IsLogin")) {
            return "";
        }
        try {
            String localUserInfoStr = CacheUtils.getString("UserLoginInfo");
            LoginResult loginResult = JSON.parseObject(localUserInfoStr, LoginResult.class);
            // A zero userId counts as no user and leaves the empty string.
            if (loginResult.userId != 0) {
                uid = String.valueOf(loginResult.userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null, unlike "", marks a failed read; the HDHttpTask header interceptor skips null
            // values but still sends "" as the uid header.
            uid = null;
        }
        return uid;
    }

    public static String getClient() {
        return "hdshop";
    }

    /**
     * Reads the packaged release channel. When the reader throws or returns null or "", "hdsj_web"
     * is used instead, so the result is never null or empty.
     */
    public static String getChannel() {
        String releaseChannel = null;
        try {
            releaseChannel = ChannelReader.getChannel(AppContextHolder.getInstance().getApplication().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(releaseChannel)) {
            releaseChannel = "hdsj_web";
        }
        return releaseChannel;
    }

    /**
     * Returns null when the version lookup throws.
     */
    public static String getAppVersion() {
        String appVersion = null;
        try {
            appVersion = ComponentUtils.getAppVersion(HDBaseApplication.getInstance().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    public static String getWeexVersion() {
        String weexVersion = null;
        try {
            weexVersion = CacheUtils.getString("WeexVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weexVersion;
    }

    /**
     * Lookup order is the manually selected city, then the located city, then the application
     * default. The located city is tried only when no manual entry exists at all. For example, a
     * manual entry {"cityId":""} with a located entry {"cityId":"5"} yields the default city id,
     * not "5".
     */
    public static String getCityId() {
        String cityId = null;
        try {
            // 优先手动选择城市
            JSON localSelectCityObj = CacheStore.getInstance().getJson("LOCAL_SELECT_CITY_KEY");
            if (localSelectCityObj == null) {
                localSelectCityObj = CacheStore.getInstance().getJson("LOCATION_CITY_KEY");
            }
            if (localSelectCityObj != null) {
                String localSelectCityStr = localSelectCityObj.toJSONString();
                CityParams cityParams = JSON.parseObject(localSelectCityStr, CityParams.class);
                if (cityParams != null) {
                    if (!TextUtils.isEmpty(cityParams.cityId)) {
                        return cityParams.cityId;
                    }
                }
            }
            // This is reached when neither cache entry exists or the chosen entry has an empty
            // cityId; an exception anywhere above returns null instead.
            cityId = HDBaseApplication.getInstance().getDefaultCityId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityId;
    }

    /**
     * Shape of the cached city JSON; only cityId and cityName are read by this class.
     */
    public static class CityParams implements Serializable {
        public String cityId;
        public String cityName;
    }

    /**
     * Unlike getCityId, this checks only the manual selection and then falls back to the
     * "CityName" cache string, so the name and the id can come from different sources.
     */
    public static String getCityName() {
        String cityName = null;
        try {
            JSON localSelectCityObj = CacheStore.getInstance().getJson("LOCAL_SELECT_CITY_KEY");
            if (localSelectCityObj != null) {
                String localSelectCityStr = localSelectCityObj.toJSONString();
                CityParams cityParams = JSON.parseObject(localSelectCityStr, CityParams.class);
                if (cityParams != null) {
                    if (!TextUtils.isEmpty(cityParams.cityName)) {
                        return cityParams.cityName;
                    }
                }
            }
            cityName = CacheUtils.getString("CityName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityName;
    }

    public static String getDeviceId() {
        String deviceID = null;
        try {
            deviceID = DeviceInfo2.getInstance().getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceID;
    }

    public static String getDeviceModel() {
        String deviceModel = null;
        try {
            deviceModel = DeviceUtils.getDeviceModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceModel;
    }

    public static String getDeviceOs() {
        return "Android";
    }

    public static String getSystemVersion() {
        String deviceOsVersion = null;
        try {
            deviceOsVersion = ComponentUtils.getSystemVersion(HDBaseApplication.getInstance().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceOsVersion;
    }

    /**
     * Always null, so HDHttpTask never sends a system-ui-version header.
     */
    public static String getSystemUiVersion() {
        return null;
    }

    /**
     * Reads the "cityID" cache key, which is separate from the sources getCityId consults.
     */
    public static String getCachedCityId() {
        String cityId = null;
        try {
            cityId = CacheUtils.getString("cityID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityId;
    }

    /**
     * There is no try/catch here, so cache exceptions reach the caller.
     */
    public static String getClientId() {
        return CacheUtils.getString("clientId");
    }

}
