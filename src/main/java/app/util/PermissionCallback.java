package app.util;

/**
 * Android 系统权限接口
 */
public interface PermissionCallback {

    /**
     * 请求系统权限回调
     */
    void onSuccess();
}
