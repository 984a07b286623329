/*
 * Plain holder for app update data: download address, tips, version string, advert image, two
 * checksums and update type.
 */
package com.calvario.shop.model;

public class AppVersion {
	/**
	 * apk下载地址
	 */
	public String url;
	/**
	 * 提示文案
	 */
	public String tips;
	/**
	 * 版本号，如'1.0.0'
	 */
	public String latestVersion;
	/**
	 * 广告图
	 */
	public String advertUrl;
	public String apkMd5;
	/**
	 * 更新类型：0：不更新，1：提示更新，2：强制更新
	 */
	public int updateType;
	/**
	 * 更新包的Md5
	 */
	public String md5;
}
