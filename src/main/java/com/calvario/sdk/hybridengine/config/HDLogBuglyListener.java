package com.calvario.sdk.hybridengine.config;

/**
 * Receives the engine's own errors (e.g. a page call that threw).
 */
public interface HDLogBuglyListener {
    void log(String message);
}
