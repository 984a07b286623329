package com.calvario.sdk.env;

/**
 * The server environment the app talks to.
 */
public enum HDEnv {
    ONLINE(0), TEST(1), QA(2), DEV(3);

    private final int envType;

    HDEnv(int envType) {
        this.envType = envType;
    }

    public int getEnvType() {
        return envType;
    }
}
