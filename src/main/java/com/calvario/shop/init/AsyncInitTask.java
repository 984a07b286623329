/*
 * IntentService that, once start() launches it, calls init on the service's worker thread with the
 * application and environment held by AppContextHolder. Because init has an empty body, a run does
 * no work beyond the service starting and then stopping itself after the intent is handled.
 */
package com.calvario.shop.init;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import lib.shared.base.app.AppContextHolder;
import app.init.AppInitializer;

import com.calvario.sdk.env.HDEnv;

// 异步初始化任务
public class AsyncInitTask extends IntentService implements AppInitializer {
    public static final String TAG = AsyncInitTask.class.getSimpleName();

    public AsyncInitTask() {
        // The name given to IntentService becomes the name of its worker thread.
        super("AsyncInitTask");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AsyncInitTask.class);
        context.startService(intent);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // This runs on the IntentService background thread, not the main thread.
        init(AppContextHolder.getInstance().getApplication(), AppContextHolder.getInstance().getEnv());
    }

    @Override
    public void init(Application application, HDEnv env) {
    }
}
