package lib.shared.base.app;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.env.HDEnv;

import java.nio.charset.StandardCharsets;

import base.framework.sdk.app.AppHost;
import lib.shared.base.util.cache.CacheUtils;

/**
 * Process-wide application, host, environment and flags, set once by the Builder.
 */
public class AppContextHolder {
    private static AppContextHolder instance;

    private Application application;
    private AppHost appHost;
    private HDEnv env;
    private boolean debug;
    private boolean webviewMode;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public AppHost getAppHost() {
        return appHost;
    }

    public HDEnv getEnv() {
        return env;
    }

    public boolean isDebuggable() {
        return debug;
    }

    public boolean isWebviewMode() {
        return webviewMode;
    }

    /**
     * The env-scan button is a debug tool, so it follows the debug flag.
     */
    public boolean isScanEnabled() {
        return debug;
    }

    /**
     * Reads the cached "JwtToken" as a JWT and compares its "exp" (seconds) with now. No token, no
     * exp or a token that does not parse counts as expired.
     */
    public boolean isLoginExpired() {
        try {
            String payload = CacheUtils.get("JwtToken").split("\\.")[1];
            byte[] json = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            Long exp = JSON.parseObject(new String(json, StandardCharsets.UTF_8)).getLong("exp");
            return exp == null || exp * 1000 <= System.currentTimeMillis();
        } catch (Exception e) {
            return true;
        }
    }

    public static class Builder {
        private final AppContextHolder holder = new AppContextHolder();

        public Builder setApplication(Application application) {
            holder.application = application;
            return this;
        }

        public Builder setAppHost(AppHost appHost) {
            holder.appHost = appHost;
            return this;
        }

        public Builder setEnv(HDEnv env) {
            holder.env = env;
            return this;
        }

        public Builder setDebug(boolean debug) {
            holder.debug = debug;
            return this;
        }

        public AppContextHolder build() {
            instance = holder;
            return holder;
        }
    }
}
