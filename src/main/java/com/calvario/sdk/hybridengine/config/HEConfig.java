/*
 * build publishes a new config as the static current, replacing any earlier one; HdHybridEngineer
 * reads it when a page call fails and finds null before any build.
 */
package com.calvario.sdk.hybridengine.config;

/**
 * The engine's configuration; build() makes it the current one.
 */
public class HEConfig {
    /**
     * Volatile, so a config built on one thread is seen by others.
     */
    private static volatile HEConfig current;
    private HDLogBuglyListener logBuglyListener;

    public static HEConfig getCurrent() {
        return current;
    }

    public HDLogBuglyListener getLogBuglyListener() {
        return logBuglyListener;
    }

    public static class Builder {
        private HDLogBuglyListener logBuglyListener;

        public Builder setLogBuglyListener(HDLogBuglyListener listener) {
            logBuglyListener = listener;
            return this;
        }

        public HEConfig build() {
            HEConfig config = new HEConfig();
            config.logBuglyListener = logBuglyListener;
            current = config;
            return config;
        }
    }
}
