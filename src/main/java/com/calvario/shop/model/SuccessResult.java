/*
 * Generic response that holds only a message string.
 */
package com.calvario.shop.model;

/**
 * 返回结果
 */
public class SuccessResult {
	public String message;
}
