// Stand-in for the mPaaS offline package update callback: onResult(all updated, package present).
package com.mpaas.nebula.adapter.api;

public abstract class MpaasNebulaUpdateCallback {
    public void onResult(boolean success, boolean fileExist) {
    }
}
