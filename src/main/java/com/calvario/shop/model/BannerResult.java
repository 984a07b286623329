/*
 * Wraps a list of BannerItem entries as one result object.
 */
package com.calvario.shop.model;

import java.util.List;

public class BannerResult {
    /**
     * Banner列表
     */
    public List<BannerItem> bannersDisplayDto;
}
