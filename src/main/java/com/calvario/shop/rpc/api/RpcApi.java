package com.calvario.shop.rpc.api;

import com.calvario.shop.model.CityResult;
import com.calvario.shop.model.ConfigResult;
import com.calvario.shop.model.LoginResult;
import com.calvario.shop.model.SuccessResult;
import com.calvario.shop.model.UpdateResult;
import com.calvario.shop.rpc.requestBody.BindClientRequest;
import com.calvario.shop.rpc.requestBody.LoginRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 接口定义
 */
public interface RpcApi {

    /**
     * 版本
     */
    String VERSION = "/v1";

    /**
     * 获取更新
     *
     * @param appCode               App类型
     * @param channelCode           渠道号
     * @param channelType           评估渠道
     * @param cityId                城市编号
     * @param currentAppVersionName Native版本号
     * @param currentWeexVersionName Weex版本号
     */
    @GET("api" + VERSION + "/avm/check-version-update-info")
    Call<UpdateResult> checkUpdate(@Query("appCode") int appCode,
                                                     @Query("channelCode") int channelCode,
                                                     @Query("channelType") String channelType,
                                                     @Query("cityId") String cityId,
                                                     @Query("currentAppVersionName") String currentAppVersionName,
                                                     @Query("currentWeexVersionName") String currentWeexVersionName);

    /**
     * 获取配置
     *
     * @param type 配置类型
     */
    @GET("api" + VERSION + "/config/get-mms-configs")
    Call<ConfigResult> getConfigs(@Query("type") int type);

    /**
     * 获取验证码
     *
     * @param mobile 手机号
     */
    @GET("api" + VERSION + "/brand-user/send-captcha")
    Call<SuccessResult> getCaptcha(@Query("mobilePhone") String mobile);

    /**
     * 验证码登录
     */
    @POST("api" + VERSION + "/brand-user/login-with-captcha-v2")
    Call<LoginResult> login(@Body LoginRequest loginParameter);

    /**
     * 获取城市
     *
     * @param cityName   城市名称
     * @param lat        当前纬度
     * @param lng        当前经度
     * @param appVersion App版本号
     * @param source     设备渠道
     */
    @GET("api" + VERSION + "/city/get-city")
    Call<CityResult> getCity(@Query("cityName") String cityName,
                                               @Query("lat") int lat,
                                               @Query("lng") int lng,
                                               @Query("appVersion") String appVersion,
                                               @Query("channel") String source);

    /**
     * 绑定个推ClientId
     *
     * @param bindClientRequest 请求参数
     */
    @POST("api" + VERSION + "/base/mapping-for-visitor")
    Call<SuccessResult> bindClient(@Body BindClientRequest bindClientRequest);

    /**
     * 绑定个推ClientId
     *
     * @param bindClientRequest 请求参数
     */
    @POST("api" + VERSION + "/base/mapping-for-user")
    Call<SuccessResult> loginBindClient(@Body BindClientRequest bindClientRequest);


    /**
     * 检查凭证是否存活
     */
    @GET("api" + VERSION + "/auth/check-alive")
    Call<SuccessResult> checkToken();
}
