/*
 * Serializable holder whose only field is an int id.
 */
package com.calvario.shop.model;

import java.io.Serializable;

public class LoginedUserDto implements Serializable {
	public int id;
}
