/*
 * Weex bundle version check result: newest version name, an update flag and a download path.
 */
package com.calvario.shop.model;

public class WeexVersionResult {
    /**
     * 最新版本号
     */
    public String newestVersionName;

    /**
     * 是否需要更新（true：需要更新；false：不需要）
     */
    public boolean needUpdated;

    /**
     * 下载地址
     */
    public String downloadPath;
}
