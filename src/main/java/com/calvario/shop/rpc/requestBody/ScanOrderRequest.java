/*
 * Request body carrying a single course order id string.
 */
package com.calvario.shop.rpc.requestBody;

public class ScanOrderRequest {

    /**
     * 课程订单id
     */
    public String courseOrderId;
}
