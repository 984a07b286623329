/*
 * Combines the Weex and native version check results of one update response.
 */
package com.calvario.shop.model;

public class UpdateResult {
	/**
	 * Weex版本结果
	 */
	public WeexVersionResult checkWeexVersionResultDto;
	/**
	 * Native版本结果
	 */
	public AppVersionResult checkAppVersionResultDto;
}
