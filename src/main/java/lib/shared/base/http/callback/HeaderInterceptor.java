package lib.shared.base.http.callback;

import okhttp3.Request;

/**
 * Adds headers to every outgoing request.
 */
public interface HeaderInterceptor {
    void addHeaders(Request request, Request.Builder builder);
}
