// Stand-in for the mPaaS framework context: the application plus the container's one service, the H5Service.
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;

import com.alipay.mobile.h5container.service.H5Service;

public class MicroApplicationContext {
    private final Application application;
    private final H5Service h5Service = new H5Service();

    public MicroApplicationContext(Application application) {
        this.application = application;
    }

    public Context getApplicationContext() {
        return application;
    }

    public Object findServiceByInterface(String name) {
        return H5Service.class.getName().equals(name) ? h5Service : null;
    }
}
