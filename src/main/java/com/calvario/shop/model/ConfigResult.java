/*
 * Plain holder for config strings: offline package id, contact phone, and two policy addresses.
 */
package com.calvario.shop.model;

public class ConfigResult {
	/**
	 * 登录页离线包地址
	 */
	public String offLineH5Id;
	/**
	 * 联系电话
	 */
	public String dbMobile;
	/**
	 * 会员协议地址
	 */
	public String userUrl;
	/**
	 * 隐私权政策地址
	 */
	public String privacyUrl;
}
