/*
 * Configures the shared HttpManager at start-up by choosing base and host URLs by environment,
 * seeding token, uid and city id, and then registering three hooks. A header interceptor adds
 * device, location and auth headers to each request, reading fresh values from HDDeviceHelper and
 * the cache every time. A response handler examines 401 responses and returns false for all of
 * them. A code filter returns true only for the business code "0001".
 */
package com.calvario.shop.init.task;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import lib.shared.base.app.AppContextHolder;
import lib.shared.base.http.HttpManager;
import lib.shared.base.http.callback.CodeFilter;
import lib.shared.base.http.callback.HeaderInterceptor;
import lib.shared.base.http.callback.ResponseHandler;
import lib.shared.base.util.cache.CacheUtils;
import app.init.AppInitializer;

import com.calvario.sdk.env.HDEnv;
import com.calvario.shop.helper.HDDeviceHelper;

import retrofit2.Response;

import java.net.URLEncoder;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class HDHttpTask implements AppInitializer {

    @Override
    public void init(Application application, HDEnv env) {
        HttpManager.Builder config = new HttpManager.Builder();
        // Environment types are compared against DEV, then QA; any other type gets the production
        // URLs.
        if (AppContextHolder.getInstance().getEnv().getEnvType() == HDEnv.DEV.getEnvType()) {
            config.setBaseUrl("https://api-dev.example/");
            config.setHostUrl("https://api-dev.example/");
        } else if (AppContextHolder.getInstance().getEnv().getEnvType() == HDEnv.QA.getEnvType()) {
            config.setBaseUrl("https://api-qa.example/");
            config.setHostUrl("https://api-qa.example/");
        } else {
            config.setBaseUrl("https://api.example/");
            config.setHostUrl("https://api.example/");
        }

        // These values are snapshots taken at build time. The interceptor below re-reads uid, city
        // and token on every request, so later login changes reach the headers.
        config.setToken(HDDeviceHelper.getJwtToken());
        config.setUid(HDDeviceHelper.getUid());
        config.setCityId(HDDeviceHelper.getCityId());
        config.build();
        // Each header is added only when its getter returns non-null, and each getter is called
        // twice, once to check and once to add. An empty string still goes out, for example uid ""
        // when logged out. An exception stops the remaining headers for that request, and the
        // catch keeps it from leaving the interceptor.
        HttpManager.getInstance().addHeaderInterceptor(new HeaderInterceptor() {
            @Override
            public void addHeaders(Request request, Request.Builder builder) {
                try {

                    if (HDDeviceHelper.getTraceId() != null) {
                        builder.addHeader("traceId", HDDeviceHelper.getTraceId());
                    }

                    if (HDDeviceHelper.getUid() != null) {
                        builder.addHeader("uid", HDDeviceHelper.getUid());
                    }

                    // The client and channel getters never return null, so these two headers are
                    // always sent.
                    if (HDDeviceHelper.getClient() != null) {
                        builder.addHeader("client", HDDeviceHelper.getClient());
                    }

                    if (HDDeviceHelper.getChannel() != null) {
                        builder.addHeader("channel", HDDeviceHelper.getChannel());
                    }

                    if (HDDeviceHelper.getAppVersion() != null) {
                        builder.addHeader("app-version", HDDeviceHelper.getAppVersion());
                    }

                    if (HDDeviceHelper.getWeexVersion() != null) {
                        builder.addHeader("weex-version", HDDeviceHelper.getWeexVersion());
                    }

                    if (HDDeviceHelper.getCityId() != null) {
                        builder.addHeader("city-id", HDDeviceHelper.getCityId());
                    }

                    if (HDDeviceHelper.getCityName() != null) {
                        // The city name is URL-encoded as UTF-8 so that non-ASCII names travel as
                        // %XX sequences inside the header value.
                        builder.addHeader("city-name", URLEncoder.encode(HDDeviceHelper.getCityName(), "utf-8"));
                    }

                    if (HDDeviceHelper.getDeviceId() != null) {
                        builder.addHeader("device-id", HDDeviceHelper.getDeviceId());
                    }


                    if (HDDeviceHelper.getDeviceModel() != null) {
                        builder.addHeader("device-model", HDDeviceHelper.getDeviceModel());
                    }

                    if (HDDeviceHelper.getSystemVersion() != null) {
                        builder.addHeader("system-version", HDDeviceHelper.getSystemVersion());
                    }

                    // getSystemUiVersion always returns null, so this branch never adds a header.
                    if (HDDeviceHelper.getSystemUiVersion() != null) {
                        builder.addHeader("system-ui-version", HDDeviceHelper.getSystemUiVersion());
                    }

                    // The token is read straight from the cache and sent as "Bearer <token>" only
                    // when it is non-empty.
                    String jwtToken = CacheUtils.getString("JwtToken");
                    if (!TextUtils.isEmpty(jwtToken)) {
                        builder.addHeader("Authorization", "Bearer " + jwtToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Every response gets false. The chained null checks guard each step of reaching the
        // request URL of a 401 response.
        HttpManager.getInstance().addResponseHandler(new ResponseHandler() {
            @Override
            public boolean handleResponse(Activity activity, Response response) {

                if (response != null
                        && response.code() == 401
                        && response.raw() != null
                        && response.raw().request() != null
                        && response.raw().request().url() != null) {
                    HttpUrl url = response.raw().request().url();
                    if (url.url() != null && url.url().getPath() != null) {
                        if (url.url().getPath().contains("auth/check-alive")) {

                        }

                    }
                }


                return false;
            }
        });

        // This returns true only for exactly "0001". Null, empty or any other code gives false.
        HttpManager.getInstance().addCodeFilter(new CodeFilter() {
            @Override
            public boolean postFilter(String code) {
                if (TextUtils.isEmpty(code)) {
                    return false;
                }

                if (TextUtils.equals("0001", code)) {
                    return true;
                }
                return false;
            }
        });
    }
}
