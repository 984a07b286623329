package lib.shared.base.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvario.sdk.weex.page.WeexPageActivity;

import lib.shared.base.app.AppContextHolder;

/**
 * Opens Weex pages in WeexPageActivity; the page address travels in the extra "extra_url".
 */
public class H5Navigator {

    private static final H5Navigator INSTANCE = new H5Navigator();

    public static H5Navigator getInstance() {
        return INSTANCE;
    }

    public Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WeexPageActivity.class);
        intent.putExtra("extra_url", url);
        return intent;
    }

    /**
     * Without an activity the page starts from the application context in a new task.
     */
    public void open(Activity activity, String url, boolean newTask) {
        Context context = activity != null ? activity : AppContextHolder.getInstance().getContext();
        Intent intent = createIntent(context, url);
        if (activity == null || newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
