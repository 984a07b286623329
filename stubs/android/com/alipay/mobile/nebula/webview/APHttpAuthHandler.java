// Stand-in for the mPaaS H5 container's APHttpAuthHandler (a type in APWebViewClient's signatures; no members are used).
package com.alipay.mobile.nebula.webview;

public interface APHttpAuthHandler {
}
