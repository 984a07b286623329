/*
 * Derives identifiers for this device. getDeviceId tries its sources in turn and stops at the
 * first non-empty result: a device ID reader, then the MAC address of the first non-loopback IPv4
 * interface, then a UTDevice ID, then a random UUID. generateTraceId hashes that ID together with
 * the current time using MD5. getTraceId stores the first generated trace ID in the cache under
 * "TraceID" and returns the stored value on later calls. The address helpers are static; the ID
 * methods go through a lazily created shared instance.
 */
package app.util;

import android.text.TextUtils;

import com.alipay.mobile.common.utils.MD5Util;
import com.ut.device.UTDevice;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

import lib.shared.base.app.AppContextHolder;
import lib.shared.base.util.cache.CacheUtils;

/**
 * 获取设备信息
 */
public class DeviceInfo2 {

    // 当前实例
    public static DeviceInfo2 sInstance;

    /**
     * 获取实例
     *
     * @return 当前类的实例
     */
    public static DeviceInfo2 getInstance() {
        // The instance is created on the first call. It holds no fields, so any instance gives the
        // same results.
        if (sInstance == null) {
            synchronized (DeviceInfo2.class) {
                sInstance = new DeviceInfo2();
            }
        }
        return sInstance;
    }

    /**
     * 获取本地IP
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();

            // Walks the interfaces in the order the platform lists them and stops at the first one
            // that has a qualifying address.
            while (en_netInterface.hasMoreElements()) {

                NetworkInterface ni = en_netInterface.nextElement();

                Enumeration<InetAddress> en_ip = ni.getInetAddresses();

                // Reset for each interface so that an address rejected on an earlier interface is
                // never returned.
                ip = null;
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // Addresses containing ':' are IPv6, so only non-loopback IPv4 addresses are
                    // accepted; a loopback or IPv6 address sets ip back to null and the scan
                    // continues.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no interface has such an address, or when listing the interfaces throws.
        return ip;
    }

    /**
     * 获取设备MAC地址
     */
    public static String getMacAddress() {
        String strMacAddr = "";
        try {
            InetAddress ip = getLocalInetAddress();
            // If no address was found, ip is null and this line throws. The catch then leaves the
            // result as the empty string, which getDeviceId treats as no value.
            byte[] b = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                // Masking with 0xFF turns the signed byte into 0 to 255, so a negative byte does
                // not print as a long run of f's. A single hex digit gets a leading zero: byte 10
                // gives "a", written as "0a", and bytes 0, 26, 255 join as "00:1a:ff".
                String str = Integer.toHexString(b[i] & 0xFF);
                buffer.append(str.length() == 1 ? 0 + str : str);
            }
            strMacAddr = buffer.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMacAddr;
    }

    /**
     * 根据设备ID和时间生成唯一ID
     */
    public String generateTraceId() {
        // The millisecond timestamp changes the hashed input on each call, so repeated calls
        // normally give different trace IDs even for the same device ID.
        String str = getDeviceId() + "-" + System.currentTimeMillis();
        return MD5Util.encrypt(str);
    }

    /**
     * 获取设备ID
     *
     * @return 设备id
     */
    public String getDeviceId() {
        String deviceId = null;
        try {
            deviceId = DeviceIdReader.readDeviceId(AppContextHolder.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (TextUtils.isEmpty(deviceId))
                deviceId = getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            // Reached only when both the device ID reader and the MAC address gave null or empty.
            deviceId = UTDevice.getUtdid(AppContextHolder.getInstance().getContext().getApplicationContext());
        }
        // Last resort: a random UUID differs on every call, so the device ID stays stable only
        // when one of the earlier sources succeeds.
        if(TextUtils.isEmpty(deviceId))
            deviceId = UUID.randomUUID().toString();
        return deviceId;
    }

    /**
     * 获取TRACE ID
     *
     * @return 本次使用的traceId
     */
    public String getTraceId(){
        // The first call generates and saves a trace ID; later calls return the cached one, so the
        // value stays the same until the cache entry is cleared.
        String traceId = CacheUtils.getString("TraceID");
        if(TextUtils.isEmpty(traceId)){
            traceId = generateTraceId();
            CacheUtils.putString("TraceID", traceId);
        }

        return  traceId;
    }
}
