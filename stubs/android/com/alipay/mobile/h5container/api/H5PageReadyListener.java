// Stand-in for the mPaaS H5 container: told on the main thread when a page asked for is created.
package com.alipay.mobile.h5container.api;

public interface H5PageReadyListener {
    void getH5Page(H5Page page);
}
