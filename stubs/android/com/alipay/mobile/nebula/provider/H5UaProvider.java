// Stand-in for the mPaaS H5 container provider that turns a page's default user agent into the one it uses.
package com.alipay.mobile.nebula.provider;

public interface H5UaProvider {
    String getUa(String defaultUa);
}
