/*
 * Keeps one process-wide HttpManager, created when the class loads, that holds the server urls and
 * session values and the hooks that API calls run through. The nested Builder writes into that
 * same instance and changes only the fields it was given a non-null value for, so several builds
 * merge into one state rather than replacing it. Hooks are registered with the add methods and
 * read back through the getters as the shared lists themselves.
 */
package lib.shared.base.http;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.shared.base.http.callback.CodeFilter;
import lib.shared.base.http.callback.HeaderInterceptor;
import lib.shared.base.http.callback.ResponseHandler;

/**
 * Server urls and request hooks shared by all API calls.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    /**
     * Volatile so that a value written by build() on one thread is seen by readers on other
     * threads without locking.
     */
    private volatile String baseUrl;
    private volatile String hostUrl;
    private volatile String token;
    private volatile String uid;
    private volatile String cityId;
    /**
     * Copy-on-write lists let a hook be added while another thread iterates; that iteration sees
     * the list as it was when it began.
     */
    private final List<HeaderInterceptor> headerInterceptors = new CopyOnWriteArrayList<>();
    private final List<ResponseHandler> responseHandlers = new CopyOnWriteArrayList<>();
    private final List<CodeFilter> codeFilters = new CopyOnWriteArrayList<>();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * The Java system property shop.api.url, when set, replaces the configured base url.
     */
    public String getBaseUrl() {
        // Read on every call rather than cached, so setting the property later takes effect on the
        // next request.
        String override = System.getProperty("shop.api.url");
        // An empty property counts as unset. Either the property or a built baseUrl must exist, or
        // the next line throws NullPointerException.
        String url = override != null && !override.isEmpty() ? override : baseUrl;
        // "api" becomes "api/", while "api/" is returned unchanged, so callers can always append a
        // relative path.
        return url.endsWith("/") ? url : url + "/";
    }

    public void addHeaderInterceptor(HeaderInterceptor interceptor) {
        headerInterceptors.add(interceptor);
    }

    public void addResponseHandler(ResponseHandler handler) {
        responseHandlers.add(handler);
    }

    public void addCodeFilter(CodeFilter filter) {
        codeFilters.add(filter);
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<HeaderInterceptor> getHeaderInterceptors() {
        return headerInterceptors;
    }

    public List<ResponseHandler> getResponseHandlers() {
        return responseHandlers;
    }

    public List<CodeFilter> getCodeFilters() {
        return codeFilters;
    }

    /**
     * A call the server answered with an error code.
     */
    public static class ServerException extends IOException {
        public final String code;

        public ServerException(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * build() applies the values that were set; the others keep their current value.
     */
    public static class Builder {
        /**
         * Null here means "not given", so a Builder cannot reset a stored value to null.
         */
        private String baseUrl, hostUrl, token, uid, cityId;

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setHostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setCityId(String cityId) {
            this.cityId = cityId;
            return this;
        }

        public HttpManager build() {
            // With a baseUrl set earlier, a later Builder that only sets a token keeps that
            // baseUrl and replaces just the token.
            if (baseUrl != null) INSTANCE.baseUrl = baseUrl;
            if (hostUrl != null) INSTANCE.hostUrl = hostUrl;
            if (token != null) INSTANCE.token = token;
            if (uid != null) INSTANCE.uid = uid;
            if (cityId != null) INSTANCE.cityId = cityId;
            return INSTANCE;
        }
    }
}
