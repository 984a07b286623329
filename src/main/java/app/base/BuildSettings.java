/*
 * Compile-time build constants for a release build: debugging and crash reporting are off, logging
 * is on, and the version is code 260, named 0.2.6. Constant primitives and strings are inlined
 * into the classes that use them, so those classes must be recompiled after a change here.
 */
package app.base;

public final class BuildSettings {
    public static final boolean DEBUG_ENABLED = false;
    public static final String APPLICATION_ID = "com.calvario.shop";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR_NAME = "";
    public static final int VERSION_CODE = 260;
    public static final String VERSION_NAME = "0.2.6";
    public static final boolean LOG_ENABLED = true;
    public static final boolean CRASH_REPORT_ENABLED = false;
}
