/*
 * Handles runtime requests for storage, phone-call and fine-location permission with one pattern.
 * If the permission is already granted, the callback runs at once. On the first attempt, a cached
 * flag is recorded and the system is asked, using a fixed request code. On later attempts, a
 * dialog sends the user to settings. The callback runs only in the already-granted case; this
 * class does not run it after a system request or a visit to settings. hasPermission is a separate
 * check that works on any Android version.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.base.common.utils.SettingsUtils;
import lib.shared.base.util.cache.CacheUtils;
import app.base.common.utils.permission.PermissionUtils;

import com.calvario.sdk.ui.activity.HDBaseActivity;

/**
 * 权限请求 Helper
 */
public class PermissionHelper {

    /**
     * 读取存储卡权限请求
     *
     * @param activity 当前界面
     * @param callback 权限回调
     */
    public static void requestStoragePermission(final HDBaseActivity activity,
                                                final PermissionCallback callback) {
        // 已有权限：直接回调
        if (PermissionUtils.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // A null callback is allowed; the method still returns without asking for anything.
            if (callback != null) {
                callback.onSuccess();
            }

            return;
        }

        // 第一次引导：申请权限
        if (!CacheUtils.getBoolean("firstStorage")) {
            CacheUtils.putBoolean("firstStorage", true);

            // Request code 1001 is reused for the settings screen below, so both paths report back
            // under the same code.
            PermissionUtils.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1001);
        } else {
            // 提示用户打开权限
            activity.showDialog("示例课堂好像没有获得存储权限，将无法为你保存账户信息、课程信息哦",
                    null,
                    "设置权限",
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before settings open, so it is not left
                            // showing when the user returns.
                            activity.dismissDialog();

                            SettingsUtils.openAppSettings(activity, 1001);
                        }
                    },
                    null);
        }
    }

    /**
     * 拨打电话权限请求
     *
     * @param activity 当前界面
     * @param callback 权限回调
     */
    public static void requestCallPhonePermission(final HDBaseActivity activity,
                                                final PermissionCallback callback) {
        // 已有权限：直接回调
            if (PermissionUtils.isGranted(activity, Manifest.permission.CALL_PHONE)) {
                if (callback != null) {
                    callback.onSuccess();
                }

                return;
        }

        // 第一次引导：申请权限
        if (!CacheUtils.getBoolean("firstCallPhone")) {
            CacheUtils.putBoolean("firstCallPhone", true);

            PermissionUtils.requestPermission(activity, Manifest.permission.CALL_PHONE, 1003);
        } else {
            // 提示用户打开权限
            activity.showDialog("示例助教请求拨打电话权限，以提供更好的服务",
                    null,
                    "设置权限",
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.dismissDialog();

                            SettingsUtils.openAppSettings(activity, 1003);
                        }
                    },
                    null);
        }
    }

    /**
     * 请求定位权限
     *
     * @param activity 当前界面
     * @param callback 定位权限回调
     */
    public static void requestLocationPermission(final HDBaseActivity activity,
                                                final PermissionCallback callback) {

        // Only ACCESS_FINE_LOCATION is checked, so a grant of coarse location alone does not count
        // as granted here.
        if (PermissionUtils.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (callback != null) {
                callback.onSuccess();
            }

            return;
        }

        // 第一次引导：申请权限
        if (!CacheUtils.getBoolean("firstGPS")) {
            CacheUtils.putBoolean("firstGPS", true);

            PermissionUtils.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, 1002);
        } else {
            // 提示用户打开权限
            activity.showDialog("糟糕，未获取到定位。请检查权限设置或定位开关开启情况后再试！",
                    null,
                    "检查授权",
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.dismissDialog();
                            PermissionUtils.openPermissionSettings(activity);
                        }
                    },
                    null);
        }
    }

    /**
     * 是否有权限
     *
     * @param context 上下文
     * @param permissionStr 权限名称
     * @return 是否有权限
     */
    public static boolean hasPermission(Context context, String permissionStr) {
        // From Android M on, permissions are granted at runtime, so the current grant is checked.
        // Before M they are granted at install time, and the package manager check reflects the
        // manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permissionStr) == PackageManager.PERMISSION_GRANTED;
        } else {
            PackageManager pm = context.getPackageManager();
            return pm.checkPermission(permissionStr, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
