/*
 * Carries the address a navigator is asked to go to.
 */
package com.calvario.sdk.hybridengine.navigation;

public class NavigatorAction {
    public String url;

    public NavigatorAction(String url) {
        this.url = url;
    }
}
