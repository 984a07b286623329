package lib.shared.base.http.callback;

import android.app.Activity;

import retrofit2.Response;

/**
 * Sees each response before its executor; true consumes it.
 */
public interface ResponseHandler {
    boolean handleResponse(Activity activity, Response<?> response);
}
