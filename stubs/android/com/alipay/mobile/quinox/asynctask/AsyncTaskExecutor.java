// Stand-in for the mPaaS quinox AsyncTaskExecutor: runs each task on its own named background thread.
package com.alipay.mobile.quinox.asynctask;

public class AsyncTaskExecutor {
    private static final AsyncTaskExecutor sInstance = new AsyncTaskExecutor();

    public static AsyncTaskExecutor getInstance() {
        return sInstance;
    }

    public void execute(Runnable task, String name) {
        new Thread(task, name).start();
    }
}
