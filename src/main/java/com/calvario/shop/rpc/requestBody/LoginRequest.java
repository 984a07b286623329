/*
 * Login request body carrying a mobile number and a captcha code.
 */
package com.calvario.shop.rpc.requestBody;

public class LoginRequest {

    /**
     * 11位手机号
     */
    public String mobile;

    /**
     * 验证码
     */
    public String captcha;
}
