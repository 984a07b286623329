/*
 * Wraps the AMap location client to get a single high-accuracy fix. The constructor builds and
 * configures the client with this object as its listener. startLocation requests a fix, first
 * rebuilding the client if stopLocation has destroyed it. stopLocation stops and destroys the
 * client and clears both fields. Each fix arrives in onLocationChanged, which passes either a
 * small JSON summary or null to the registered callback. A result that arrives while no callback
 * is set is dropped.
 */
package app.util;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import lib.shared.base.app.AppContextHolder;

/**
 * The class implements the listener itself, so one object both drives the client and receives its
 * results.
 */
public class LocationHelper implements AMapLocationListener {

    // 定位客户端
    public AMapLocationClient locationClient = null;

    // 定位设置
    public AMapLocationClientOption locationOption = null;

    // 定位回调
    public LocationCallback callback = null;

    /**
     * 构造函数
     */
    public LocationHelper() {
        // 初始化定位
        initLocation();
    }

    /**
     * 初始化定位
     */
    private void initLocation(){

        // 初始化定位客户端
        locationClient = new AMapLocationClient(AppContextHolder.getInstance().getContext().getApplicationContext());

        // 创建设置实例
        locationOption = new AMapLocationClientOption();

        // 设置定位模式：高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置只执行一次
        locationOption.setOnceLocation(true);

        // 设置是否允许模拟位置
        locationOption.setMockEnable(false);

        // 设置定位缓存模式
        locationOption.setLocationCacheEnable(true);

        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);

        // 设置定位回调监听
        locationClient.setLocationListener(this);
    }


    /**
     * 设置定位结果回调
     * @param callback 定位回调接口
     */
    public void setCallback(LocationCallback callback) {
        // Replaces any earlier callback; setting null stops results from being delivered.
        this.callback = callback;
    }

    /**
     * 启动定位
     */
    public void startLocation(){
        // After stopLocation the client is null, so it is rebuilt here with the same options
        // before starting again.
        if (locationClient == null) {
            initLocation();
        }
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation(){
        // A second call after a stop does nothing, because the client is already null.
        if(locationClient != null){
            locationClient.stopLocation();

            // 销毁定位客户端对象
            locationClient.onDestroy();
            // Clearing the fields marks the client as destroyed, which is the condition
            // startLocation checks before rebuilding it.
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 定位回调
     * @param location 定位结果
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location is ignored completely; the callback receives nothing in that case.
        if (location != null) {
            // Error code 0 means a successful fix; any other code is reported to the callback as
            // null.
            if (location.getErrorCode() == 0) {
                // The result carries the city name and city code, latitude, longitude, location
                // type and fix time, all copied from the AMap result.
                JSONObject jsonLocation = new JSONObject();
                jsonLocation.put("city", location.getCity());
                jsonLocation.put("latitude", location.getLatitude());
                jsonLocation.put("longitude", location.getLongitude());
                jsonLocation.put("cityCode", location.getCityCode());
                jsonLocation.put("locationType", location.getLocationType());
                jsonLocation.put("time", location.getTime());

                // 返回定位结果
                if (getCallback() != null) {
                    getCallback().onLocationResult(jsonLocation);
                }
            }else {
                // 返回null，定位失败
                if (getCallback() != null) {
                    getCallback().onLocationResult(null);
                }
            }
        }
    }

    /**
     * 获取定位回调
     * @return 定位回调
     */
    public LocationCallback getCallback() {
        return callback;
    }

    /**
     * 定位结果回调接口
     */
    public interface LocationCallback {

        /**
         * 定位结果回调
         *
         * @param locationResult 定位结果
         */
        void onLocationResult(JSONObject locationResult);
    }
}
