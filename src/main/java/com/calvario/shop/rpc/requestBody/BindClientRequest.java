/*
 * Request body binding a push client id with device type, channel and city.
 */
package com.calvario.shop.rpc.requestBody;

public class BindClientRequest {
    /**
     * 绑定类型,如:0(个推)、1(小米)
     */
    public int deviceType;
    /**
     * 个推clientId
     */
    public String clientId;
    /**
     * 渠道
     */
    public String channel;

    public int cityId;
}
