/*
 * Serializable push message with title, text, an int forward type and a string map of jump
 * parameters, parsed and routed by NotificationClickReceiver.
 */
package com.calvario.shop.model;

import java.io.Serializable;
import java.util.Map;

public class PushInfo implements Serializable{

    /**
     * 跳转页面类型
     * 1: 内部跳转
     */
    public int forwardType;

    /**
     * 消息内容
     */
    public String text;

    /**
     * 标题
     */
    public String title;

    /**
     * 跳转参数
     */
    public Map<String, String> params;
}
