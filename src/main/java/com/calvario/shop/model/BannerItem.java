/*
 * Plain data holder for one banner: id, image and redirect addresses.
 */
package com.calvario.shop.model;

public class BannerItem {
    /**
     * id
     */
    public int id;
    /**
     * 图片地址
     */
    public String imageUri;
    /**
     * 重定向地址
     */
    public String redirectUri;
}
