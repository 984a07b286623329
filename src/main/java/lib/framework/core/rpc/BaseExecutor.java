/*
 * Base class for API calls. A subclass builds a Retrofit call in excute, and start enqueues it
 * while showing the HDBaseActivity progress dialog. HttpManager's response handlers see each
 * response first, and the first handler that claims it ends the call with no further callback.
 * Otherwise a 2xx body goes to onRpcFinish, while a non-2xx status or a failure goes through fail,
 * which informs every code filter before onRpcException runs.
 */
package lib.framework.core.rpc;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calvario.sdk.ui.activity.HDBaseActivity;

import lib.shared.base.http.HttpManager;
import lib.shared.base.http.callback.CodeFilter;
import lib.shared.base.http.callback.ResponseHandler;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs one API call per start() and reports its outcome on the main thread: the decoded result to
 * onRpcFinish, any failure (server code, HTTP error, network) to onRpcException.
 */
public abstract class BaseExecutor<Result> {
    protected Context context;
    protected Activity activity;
    /**
     * On by default, but the dialog appears only when the context is an HDBaseActivity.
     */
    private boolean showProgressDialog = true;

    public BaseExecutor(Context context) {
        this.context = context;
        // A non-activity context leaves activity null, which turns off the progress dialog and
        // passes null to the response handlers.
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    public BaseExecutor(Activity activity, int loadingResId) {
        this(activity);
    }

    public BaseExecutor(Activity activity, View container) {
        this(activity);
    }

    public abstract Call<Result> excute(Object... args);

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    private void progress(boolean show) {
        if (showProgressDialog && activity instanceof HDBaseActivity) {
            if (show) {
                ((HDBaseActivity) activity).showProgressDialog(null);
            } else {
                ((HDBaseActivity) activity).dismissProgressDialog();
            }
        }
    }

    public void start(final Object... args) {
        Call<Result> call;
        try {
            // A build error is reported as code -1 with a null rpc id before any dialog is shown,
            // so nothing needs dismissing.
            call = excute(args);
        } catch (Exception e) {
            onRpcException("-1", e.getMessage(), null, args);
            return;
        }
        progress(true);
        final String rpcId = call.request().url().encodedPath();
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> c, Response<Result> response) {
                for (ResponseHandler handler : HttpManager.getInstance().getResponseHandlers()) {
                    // A handler that returns true takes over the response; only the dialog is
                    // dismissed, and neither onRpcFinish nor onRpcException runs.
                    if (handler.handleResponse(activity, response)) {
                        progress(false);
                        return;
                    }
                }
                if (response.isSuccessful()) {
                    onRpcFinish(response.body(), args);
                } else {
                    // Non-2xx replies use the HTTP status as the code, e.g. 500 becomes "500".
                    fail(String.valueOf(response.code()), response.message(), rpcId, args);
                }
            }

            @Override
            public void onFailure(Call<Result> c, Throwable t) {
                // Envelope errors keep the server code, e.g. a reply with code "1001" passes
                // "1001"; network and parse failures become "-1".
                String code = t instanceof HttpManager.ServerException ? ((HttpManager.ServerException) t).code : "-1";
                fail(code, t.getMessage(), rpcId, args);
            }
        });
    }

    /**
     * Code filters are told about the code; onRpcException follows whatever they answer.
     */
    private void fail(String code, String msg, String rpcId, Object... args) {
        for (CodeFilter filter : HttpManager.getInstance().getCodeFilters()) {
            filter.postFilter(code);
        }
        onRpcException(code, msg, rpcId, args);
    }

    /**
     * By default this only hides the progress dialog, so overrides should call super to keep that
     * behaviour; the same holds for onRpcException.
     */
    public void onRpcFinish(Result result, Object... args) {
        progress(false);
    }

    public void onRpcException(String code, String msg, String rpcId, Object... args) {
        progress(false);
    }
}
