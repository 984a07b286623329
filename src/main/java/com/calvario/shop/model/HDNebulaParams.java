package com.calvario.shop.model;

import java.io.Serializable;

/**
 * Serializable so it can be carried in an Intent or Bundle.
 */
public class HDNebulaParams implements Serializable{
    /**
     * 是否需要返回键 主要针对 weex扩展的 nebula plugin
     */
    public boolean needBackPress;

}
