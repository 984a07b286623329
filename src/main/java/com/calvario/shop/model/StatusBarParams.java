/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.calvario.shop.model;

import java.io.Serializable;

public class StatusBarParams implements Serializable {

}
