// Stand-in for the mPaaS offline package description: the package asset, its app id and version.
package com.mpaas.nebula.adapter.api;

public class MPNebulaOfflineInfo {
    public final String file;
    public final String appId;
    public final String version;

    public MPNebulaOfflineInfo(String file, String appId, String version) {
        this.file = file;
        this.appId = appId;
        this.version = version;
    }
}
