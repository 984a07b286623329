// Stand-in for the mPaaS framework: the callback QuinoxlessFramework.init() calls once the container is ready.
package com.alipay.mobile.framework.quinoxless;

public interface IInitCallback {
    void onPostInit();
}
