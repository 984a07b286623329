/*
 * Holds the one HDLogListener that the page call "hdengine.log" forwards tag, message and ext text
 * to; null until set, and volatile for cross-thread visibility.
 */
package com.calvario.sdk.hybridengine.log;

public class HDLogManager {
    private static final HDLogManager INSTANCE = new HDLogManager();
    private volatile HDLogListener hdLogListener;

    public interface HDLogListener {
        void log(String tag, String message, String extMsgJsonStr);
    }

    public static HDLogManager getInstance() {
        return INSTANCE;
    }

    public HDLogListener getHdLogListener() {
        return hdLogListener;
    }

    public void setHdLogListener(HDLogListener listener) {
        hdLogListener = listener;
    }
}
