package com.calvario.shop.model;

/**
 * Native half of UpdateResult; updateType 2 means a forced update.
 */
public class AppVersionResult {

    /**
     * 更新文案
     */
    public String info;

    /**
     * 新版本号
     */
    public String newestVersionName;

    /**
     * 下载地址
     */
    public String downloadPath;
    /**
     * 更新类型: 0: 不更新,1:提示更新,2: 强制更新
     */
    public int updateType;
}
