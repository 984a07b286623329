/*
 * Login response holder: token string, numeric user id and two untyped detail objects.
 */
package com.calvario.shop.model;

public class LoginResult {
	/**
	 * token
	 */
	public String token;
	/**
	 * 客户id
	 */
	public long userId;
	/**
	 * 登录用户
	 */
	public  Object loginedUserDto;
	/**
	 * 老师
	 */
	public Object merchantDto;
}
