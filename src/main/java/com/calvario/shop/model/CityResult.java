/*
 * Plain holder pairing a city code string with its display name.
 */
package com.calvario.shop.model;

public class CityResult {

    /**
     * 城市编号
     */
    public String cityId;

    /**
     * 城市名称
     */
    public String cityName;
}
