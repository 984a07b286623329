// Stand-in for the Weex renderer: render strategies (the stand-in renders every page the same way).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
