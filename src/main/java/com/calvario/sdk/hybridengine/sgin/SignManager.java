/*
 * Holds the one process-wide signer that turns a string into its signature; none is set until
 * setSignListener is called.
 */
package com.calvario.sdk.hybridengine.sgin;

public class SignManager {
    private static final SignManager INSTANCE = new SignManager();
    /**
     * volatile so a signer set on one thread is seen by callers of getSignListener on other
     * threads.
     */
    private volatile SignListener signListener;

    public interface SignListener {
        String sign(String toSign);
    }

    public static SignManager getInstance() {
        return INSTANCE;
    }

    public SignListener getSignListener() {
        return signListener;
    }

    public void setSignListener(SignListener listener) {
        signListener = listener;
    }
}
