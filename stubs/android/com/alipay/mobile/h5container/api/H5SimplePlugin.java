// Stand-in for the mPaaS H5 container's plugin base: receives the events whose action it added in onPrepare;
// interceptEvent is asked first (true = consumed), then handleEvent.
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {
    final H5EventFilter filter = new H5EventFilter();

    public void onPrepare(H5EventFilter filter) {
    }

    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }
}
