// Stand-in for the Weex renderer: engine state. The stand-in renderer needs no start-up, so it is
// always ready.
package com.taobao.weex;

public class WXSDKEngine {

    public static boolean isInitialized() {
        return true;
    }
}
