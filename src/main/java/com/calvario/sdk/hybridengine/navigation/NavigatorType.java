/*
 * The kinds of navigator; NavigatorManager holds at most one listener per kind.
 */
package com.calvario.sdk.hybridengine.navigation;

public enum NavigatorType {
    WEEX, NEBULA, NATIVE, MINI
}
